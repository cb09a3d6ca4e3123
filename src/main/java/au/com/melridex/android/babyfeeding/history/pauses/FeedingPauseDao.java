/*
 * Stores and trims pause rows in the feeding_pauses table, each tied to a feeding history by its
 * id. Every method wraps its SQL in an anonymous DatabaseCommand and hands it to the shared
 * executor with a READ or WRITE access type, so opening the database is left to the executor.
 * Writes store times as epoch milliseconds. Missing times are filled in from the current clock at
 * the moment the command runs, not when it is built.
 */
package au.com.melridex.android.babyfeeding.history.pauses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.Date;
import java.util.List;

public class FeedingPauseDao {

    /**
     * Built once per DAO. The two-argument constructor passes a BabyIdControl through to it, and
     * the other constructor does not.
     */
    private DatabaseCommandExecutor executor;
    private final Context context;

    public FeedingPauseDao(Context context) {
        this.context = context;
        executor = new DatabaseCommandExecutor(context);
    }

    public FeedingPauseDao(Context context, BabyIdControl babyIdControl) {
        this.context = context;
        executor = new DatabaseCommandExecutor(context, babyIdControl);
    }

    public void create(final FeedingHistory feedingHistory, final FeedingPause pause) {
        // A null pause or null history makes the call a no-op, and nothing is sent to the
        // executor.
        if(pause != null && feedingHistory !=null) {
            DatabaseCommand<Void> command = new DatabaseCommand<Void>() {

                @Override
                public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                    Date startTime = pause.getStartTime();
                    // Without a start time the pause is stamped about one second before now. With
                    // no end time either, it spans about one second: if the clock reads 10,000 ms,
                    // start becomes 9,000 and end 10,000.
                    long startTimeLong = System.currentTimeMillis() - 1000;
                    if(startTime != null) startTimeLong = startTime.getTime();

                    Date endTime = pause.getEndTime();
                    long endTimeLong = System.currentTimeMillis();
                    if(endTime != null) endTimeLong = endTime.getTime();

                    Long feedingHistoryId = feedingHistory.getId();
                    // Columns are id (auto-assigned via NULL), start, end and feeding history id.
                    // The two times are bound as decimal strings of their millisecond values.
                    database.execSQL("insert into feeding_pauses values (NULL, ?, ?, ?)", new Object[] { String.valueOf(startTimeLong), String.valueOf(endTimeLong), feedingHistoryId });
                    return null;
                }
            };
            executor.execute(command, DatabaseAccessType.WRITE );
        }

    }
    
    private Long getLatestId() {
        DatabaseCommand<Long> command = new DatabaseCommand<Long>() {

            @Override
            public Long execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Reads the row with the highest id and returns its first column, or null when the
                // table is empty.
                Cursor cursor = database.rawQuery("select * from feeding_pauses order by id desc limit 1", new String[] { });
                cursors.add(cursor);

                if(cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
                return null;
            }
        };
        return executor.execute(command, DatabaseAccessType.READ);
    }
    

    public void deleteAllOutsideTimeRange(final Long feedingHistoryId, final Date startTime, final Date endTime) {
        DatabaseCommand<Void> command = new DatabaseCommand<Void>() {

            @Override
            public Void execute(SQLiteDatabase database, List<Cursor> cursors) {
                // startTime is dereferenced without a check, so callers must pass a non-null
                // start. A null end falls back to the current time.
                long startTimeLong = startTime.getTime();

                long endTimeLong = System.currentTimeMillis();
                if(endTime != null) endTimeLong = endTime.getTime();
                
                // Keeps only pauses lying strictly inside the range; a pause starting at or before
                // the start, or ending at or after the end, is deleted. With the range
                // 1,000–5,000, a pause at 2,000–4,000 survives, while 1,000–3,000 or 3,000–5,000
                // is removed. Rows of other histories are not touched.
                database.execSQL("delete from feeding_pauses where feeding_history_id = ? AND (start_time <= ? OR end_time >= ?)",
                		new Object[] { feedingHistoryId, startTimeLong, endTimeLong });
                return null;
            }
        };
        executor.execute(command, DatabaseAccessType.WRITE);
    }
    
    public int getCount() {
        DatabaseCommand<Integer> command = new DatabaseCommand<Integer>() {

            @Override
            public Integer execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Counts pauses across every feeding history, not just one. count(*) always yields
                // exactly one row, so the unchecked moveToFirst still lands on a value, and an
                // empty table gives 0.
                Cursor cursor = database.rawQuery("select count(*) from feeding_pauses", new String[] { });
                cursors.add(cursor);

                int count = 0;
                cursor.moveToFirst();
                count = cursor.getInt(0);
                return count;
            }
        };
        return executor.execute(command, DatabaseAccessType.READ);
    }
}
