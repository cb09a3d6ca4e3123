/*
 * Writes each row of excretions_notification_triggers to the CSV without changes, as four cells
 * read by index from select *. The rows go through writeNewLine, so CsvDataExporter handles the
 * separators, the progress steps and the periodic flushing. An empty table produces only the
 * header line.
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

public class ExcretionNotificationsTriggerExporter extends CsvDataExporter {

    public ExcretionNotificationsTriggerExporter(Context context, ProgressUpdateListener listener) {
        super(context, listener);
    }

    @Override
    protected void exportData(final ProgressUpdateListener listener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> openedCursors) {
                Cursor cursor = database.rawQuery("select * from excretions_notification_triggers", new String[]{});
                openedCursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    String excretionType = cursor.getString(2);
                    // The duration is copied as stored text. The unit in its header comes from the
                    // column name, not from any conversion here.
                    String notificationDuration = cursor.getString(3);

                    writeNewLine(new String[] { id, repeatingAlarm, excretionType, notificationDuration });
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // The header names follow the table's columns in the order the cells are written by
        // exportData, so both lists must change together.
        return new String[] {"id", "repeatingAlarm", "excretion_type", "notification_duration_in_milliseconds"};
    }
}
