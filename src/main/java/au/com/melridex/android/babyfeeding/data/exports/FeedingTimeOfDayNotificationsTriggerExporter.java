/*
 * Copies every row of time_of_day_feeding_notification_triggers to CSV as stored. It reads columns
 * by position inside a READ database command and pairs them with the fixed headers from
 * getHeaders.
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

public class FeedingTimeOfDayNotificationsTriggerExporter extends CsvDataExporter {

    public FeedingTimeOfDayNotificationsTriggerExporter(final Context context,
                                                        ProgressUpdateListener progressUpdateListener) {
        super(context, progressUpdateListener);
    }

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // select * ties the indexes below to the table's column order: id, repeating
                // alarm, hour, minute, then feed type.
                Cursor cursor = database.rawQuery("select * from time_of_day_feeding_notification_triggers", new String[]{});
                // Handed to the executor's cursor list; it is not closed here.
                cursors.add(cursor);
                cursor.moveToFirst();
                // An empty table writes no lines, because the cursor is already after the last
                // row.
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    String start_time_hour = cursor.getString(2);
                    String start_time_minute = cursor.getString(3);
                    String type = cursor.getString(4);
                    // Hour and minute stay as separate raw columns, in the order the headers list
                    // them.
                    writeNewLine(new String[]{id, repeatingAlarm, start_time_hour, start_time_minute, type});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // The header feed_type labels the column read into the local variable type.
        return new String[] {
                "id",
                "repeatingAlarm",
                "start_time_hour",
                "start_time_minute",
                "feed_type"
        };
    }

}
