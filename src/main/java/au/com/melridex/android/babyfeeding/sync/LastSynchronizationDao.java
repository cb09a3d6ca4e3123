/*
 * Reads the saved sync zip from the synchronization_last_save_zip table, using
 * DatabaseCommandExecutor in read mode. hasLatest counts the table's rows. getLatest turns the
 * first row's id and blob into a LastSynchronization. Neither command closes its own cursor. Each
 * one adds its cursor to the cursorsToClose list that the executor passes in.
 */
package au.com.melridex.android.babyfeeding.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

public class LastSynchronizationDao {

    private final Context context;
    /**
     * Built once in the constructor, so both queries share this executor.
     */
    private DatabaseCommandExecutor executor;

    public LastSynchronizationDao(Context context) {
        this.context = context;
        executor = new DatabaseCommandExecutor(context);
    }

    public boolean hasLatest() {
        return executor.execute(new DatabaseCommand<Boolean>() {
            @Override
            public Boolean execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                // count(*) yields a single row even for an empty table, so the false branch below
                // only runs if the cursor has no row at all.
                String query = "select count(*) from synchronization_last_save_zip;";
                Cursor cursor = database.rawQuery(query, new String[]{});
                cursorsToClose.add(cursor);
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    return count > 0;
                }
                return false;
            }
        },
                DatabaseAccessType.READ
        );
    }

    public LastSynchronization getLatest() {
        return executor.execute(new DatabaseCommand<LastSynchronization>() {
            @Override
            public LastSynchronization execute(SQLiteDatabase database, List<Cursor> cursorsToClose) {
                // There is no WHERE or ORDER BY, so with several rows only the first row the
                // cursor returns is used. Columns are read by position: index 0 as the id and
                // index 1 as the zip blob. An empty table returns null.
                String query = "select * from synchronization_last_save_zip;";
                Cursor cursor = database.rawQuery(query, new String[]{});
                cursorsToClose.add(cursor);
                LastSynchronization synchronization = null;
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    byte [] zipFile = cursor.getBlob(1);
                    synchronization = new LastSynchronization(id, zipFile);
                }
                return synchronization;
            }
        },
                DatabaseAccessType.READ
        );
    }

}
