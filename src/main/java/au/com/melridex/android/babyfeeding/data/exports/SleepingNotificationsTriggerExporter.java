/*
 * Exports every row of the sleeping notification trigger table as CSV. exportData runs a read-only
 * DatabaseCommand through DatabaseCommandExecutor, walks the cursor from the first row to the
 * last, and hands each row's three columns to writeNewLine. getHeaders supplies the matching
 * column titles. Values are copied as stored strings with no formatting.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

public class SleepingNotificationsTriggerExporter extends CsvDataExporter {

    public SleepingNotificationsTriggerExporter(Context context, ProgressUpdateListener progressUpdateListener) {
        super(context, progressUpdateListener);
    }

    @Override
    protected void exportData(final ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Because this is select *, the columns below are read by position, so the table's
                // column order must stay id, repeating alarm, duration.
                Cursor cursor = database.rawQuery("select * from sleeping_notification_triggers", new String[] {});
                cursors.add(cursor);
                // On an empty table moveToFirst finds no row and isAfterLast is already true, so
                // the loop writes nothing.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    String notification_duration_in_milliseconds = cursor.getString(2);
                    writeNewLine(new String[] {id, repeatingAlarm, notification_duration_in_milliseconds});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // Keep these in the same order as the array built in the loop.
        return new String[] {"id", "repeatingAlarm", "notification_duration_in_milliseconds"};
    }
}
