/*
 * Copies every row of feeding_notification_triggers to CSV without any formatting. It reads
 * columns by position inside a READ database command and writes them under the fixed English
 * headers from getHeaders.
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

public class FeedingNotificationsTriggerExporter extends CsvDataExporter {

    public FeedingNotificationsTriggerExporter(final Context context,
                                               ProgressUpdateListener progressUpdateListener) {
        super(context, progressUpdateListener);
    }

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // select * relies on the table's column order. Indexes 0 to 4 must stay id, type,
                // duration, active and repeating alarm, or values end up under the wrong headers.
                Cursor cursor = database.rawQuery("select * from feeding_notification_triggers", new String[]{});
                // Handed to the executor's cursor list rather than closed here.
                cursors.add(cursor);
                cursor.moveToFirst();
                // An empty table leaves the cursor after the last row, so no lines are written.
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String type = cursor.getString(1);
                    String duration = cursor.getString(2);
                    String active = cursor.getString(3);
                    String repeatingAlarm = cursor.getString(4);
                    // Stored strings are written as they are, with no transformer involved.
                    writeNewLine(new String[]{id, type, duration, active, repeatingAlarm});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);

    }

    @Override
    protected String[] getHeaders() {
        // Literal names, not localized resources. The duration header states that the stored value
        // is in milliseconds.
        return new String[] {
                "id",
                "type",
                "notification_duration_in_milliseconds",
                "active",
                "repeatingAlarm"
        };
    }

}
