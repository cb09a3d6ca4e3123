/*
 * Dumps the pumping_notification_triggers table into CSV, one line per row, with each value
 * written as the raw string. Columns are read by position from a select *, so the four labels in
 * getHeaders only match while the table keeps id, repeating alarm, pumping side and duration as
 * its first columns.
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

public class PumpingNotificationsTriggerExporter extends CsvDataExporter {

    public PumpingNotificationsTriggerExporter(Context context, ProgressUpdateListener progressUpdateListener) {
		super(context, progressUpdateListener);
	}

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
                // No order by, so rows come out in whatever order SQLite returns; columns past the
                // fourth are not exported.
                Cursor cursor = db.rawQuery("select * from pumping_notification_triggers", new String[]{});
                cursorList.add(cursor);
                // An empty table leaves the cursor after the last row, so no lines are written.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    // The pumping side is written as stored, not through a transformer.
                    String pumping_side = cursor.getString(2);
                    String notification_duration_in_milliseconds = cursor.getString(3);

                    writeNewLine(new String[]{id, repeatingAlarm, pumping_side, notification_duration_in_milliseconds});
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
		// Fixed, untranslated labels that must track the positional reads.
		return new String[] {"id", "repeatingAlarm", "pumping_side", "notification_duration_in_milliseconds"};
	}

}
