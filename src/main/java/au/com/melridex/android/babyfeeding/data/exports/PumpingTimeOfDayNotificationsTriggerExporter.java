/*
 * Copies each row of time_of_day_pumping_notification_triggers into a CSV line as raw strings.
 * Values are read by position from a select *, so the five labels in getHeaders only line up while
 * the table's first five columns are id, repeating alarm, start hour, start minute and type.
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

public class PumpingTimeOfDayNotificationsTriggerExporter extends CsvDataExporter {

    public PumpingTimeOfDayNotificationsTriggerExporter(Context context, ProgressUpdateListener progressUpdateListener) {
		super(context, progressUpdateListener);
	}

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
                // No order by, so row order is whatever SQLite returns; columns past the fifth are
                // never read.
                Cursor cursor = db.rawQuery("select * from time_of_day_pumping_notification_triggers", new String[]{});
                cursorList.add(cursor);
                // An empty table leaves the cursor after the last row, so no lines are written.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    String startTimeHour = cursor.getString(2);
                    String startTimeMinute = cursor.getString(3);
                    // The fifth column is exported under "type", where the medicine version of
                    // this table holds a medicine id.
                    String type = cursor.getString(4);

                    writeNewLine(new String[]{id, repeatingAlarm, startTimeHour, startTimeMinute, type});
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
		// Fixed, untranslated labels whose order must match the positional reads.
		return new String[] {"id", "repeatingAlarm", "start_time_hour", "start_time_minute", "type"};
	}

}
