/*
 * Reads and writes tooth records in the teeth table, one TeethRecord per TeethPosition. Each
 * public method wraps its SQL in an anonymous DatabaseCommand and runs it through a new
 * DatabaseCommandExecutor with READ or WRITE access. Any cursor a command opens is added to the
 * list the executor passes in. create replaces the row for a position by deleting it first, and
 * delete removes rows by position rather than by id.
 */
package au.com.melridex.android.babyfeeding.teeth;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeethService {

    private final Context context;

    public TeethService(Context context) {
        this.context = context;
    }

    public int getCount() {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        return executor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                // count(*) always yields exactly one row, so moveToFirst finds a row even on an
                // empty table.
                Cursor cursor = database.rawQuery("select count(*) from teeth", new String[0]);
                cursors.add(cursor);
                cursor.moveToFirst();
                int total = cursor.getInt(0);
                return total;
            }
        }, DatabaseAccessType.READ);
    }

    public List<TeethRecord> getAll() {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        return executor.execute(new DatabaseCommand<List<TeethRecord>>() {
            @Override
            public List<TeethRecord> execute(SQLiteDatabase database, List<Cursor> cursors) {
                List<TeethRecord> teethRecords = new ArrayList<TeethRecord>();
                // The column order here must match the indexes 0 to 3 that
                // createTeethRecordFromCursor reads.
                String sql = "select id, tooth_position, recorded_time, notes from teeth";
                Cursor cursor = database.rawQuery(sql, new String[0]);
                // The cursor is handed to the executor's list instead of being closed here.
                cursors.add(cursor);
                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TeethRecord teethRecord = createTeethRecordFromCursor(cursor);
                    teethRecords.add(teethRecord);
                    cursor.moveToNext();
                }
                return teethRecords;
            }

        }, DatabaseAccessType.READ);
    }

    public void create(final TeethRecord teethRecord) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                String positionName = teethRecord.getPosition().name();
                String notes = teethRecord.getNotes();
                long timeInLong = teethRecord.getRecordedTime().getTime();

                // Deleting first keeps at most one row per position, so recording the same tooth
                // again replaces its time and notes instead of adding a duplicate.
                removeAnyExistenceOfCurrentPosition(database, positionName);

                // This is a positional insert: NULL fills the id column, and the other values must
                // follow the table's column order of position, time in epoch milliseconds, then
                // notes.
                database.execSQL("insert into teeth values (NULL, ?, ?, ?)", new Object[]{
                        positionName,
                        timeInLong,
                        notes
                });
                return null;
            }

        }, DatabaseAccessType.WRITE);
    }

    public void delete(final TeethRecord teethRecord) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                String positionName = teethRecord.getPosition().name();
                // Rows are matched on position, not id, so every row for that tooth is removed.
                removeAnyExistenceOfCurrentPosition(database, positionName);
                return null;
            }

        }, DatabaseAccessType.WRITE);
    }

    private void removeAnyExistenceOfCurrentPosition(SQLiteDatabase database, String positionName) {
        database.execSQL("delete from teeth where tooth_position = ?", new Object[]{
                positionName
        });
    }

    private TeethRecord createTeethRecordFromCursor(Cursor cursor) {

        Long id = cursor.getLong(0);
        String teethPositionString = cursor.getString(1);
        Long recordedTimeLong = cursor.getLong(2);
        String notes = cursor.getString(3);

        // valueOf throws IllegalArgumentException if the stored name is not a current
        // TeethPosition constant.
        TeethPosition teethPosition = TeethPosition.valueOf(teethPositionString);
        Date recordedTime = new Date(recordedTimeLong);

        TeethRecord teethRecord = new TeethRecord(id, recordedTime, teethPosition, notes);
        return teethRecord;
    }

}
