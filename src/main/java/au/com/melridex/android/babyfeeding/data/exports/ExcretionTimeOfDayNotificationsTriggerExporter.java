/*
 * Exports the time_of_day_excretion_notification_triggers table as CSV, one line per row, with
 * five cells read by index and written without conversion. The hour and minute stay in separate
 * cells instead of being merged into a time string. The rows pass through writeNewLine, which
 * handles the separators, the progress reporting and the flushing.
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

public class ExcretionTimeOfDayNotificationsTriggerExporter extends CsvDataExporter {

    public ExcretionTimeOfDayNotificationsTriggerExporter(Context context, ProgressUpdateListener listener) {
        super(context, listener);
    }

    @Override
    protected void exportData(final ProgressUpdateListener listener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> openedCursors) {
                Cursor cursor = database.rawQuery("select * from time_of_day_excretion_notification_triggers",
                        new String[]{});
                openedCursors.add(cursor);
                cursor.moveToFirst();
                // On an empty table the loop never runs and only the header line is written.
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    String startTimeHour = cursor.getString(2);
                    String startTimeMinute = cursor.getString(3);
                    // The excretion type is read from index 4 and written last, under the header
                    // that is labelled only "type".
                    String excretionType = cursor.getString(4);

                    writeNewLine(new String[] { id, repeatingAlarm, startTimeHour, startTimeMinute, excretionType });
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        return new String[] {"id", "repeatingAlarm", "start_time_hour", "start_time_minute", "type"};
    }
}
