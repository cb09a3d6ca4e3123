/*
 * Exports the time-of-day sleeping notification trigger table as CSV. A read-only DatabaseCommand
 * walks every row in table order and writes four columns per row through writeNewLine. getHeaders
 * gives the titles in the same order. Hour and minute are written exactly as stored.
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

public class SleepingsTimeOfDayNotificationsTriggerExporter extends CsvDataExporter {

    public SleepingsTimeOfDayNotificationsTriggerExporter(Context context, ProgressUpdateListener progressUpdateListener) {
        super(context, progressUpdateListener);
    }

    @Override
    protected void exportData(final ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Columns are read by index from select *, so adding or reordering table columns
                // shifts which value lands under each header.
                Cursor cursor = database.rawQuery("select * from time_of_day_sleeping_notification_triggers", new String[] {});
                // The cursor goes into the list the executor supplies instead of being closed
                // here.
                cursors.add(cursor);
                // On an empty table isAfterLast is already true after moveToFirst, so no data row
                // is written.
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    String startTimeHour = cursor.getString(2);
                    String startTimeMinute = cursor.getString(3);
                    writeNewLine(new String[] {id, repeatingAlarm, startTimeHour, startTimeMinute});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        return new String[] {"id", "repeatingAlarm", "start_time_hour", "start_time_minute"};
    }
}
