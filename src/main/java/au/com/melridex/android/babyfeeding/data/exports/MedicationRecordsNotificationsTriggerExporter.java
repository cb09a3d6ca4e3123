/*
 * Dumps the medicine_notification_triggers table into CSV, one line per row, with every value
 * written as the raw string the cursor returns. The query uses select * and reads columns by
 * position, so the output only matches the four labels in getHeaders while the table keeps this
 * column order.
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

public class MedicationRecordsNotificationsTriggerExporter extends CsvDataExporter {

    public MedicationRecordsNotificationsTriggerExporter(Context context, ProgressUpdateListener progressUpdateListener) {
		super(context, progressUpdateListener);
	}

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
                // With no order by, rows come out in whatever order SQLite returns them. Only the
                // first four columns are read, so any later columns are not exported.
                Cursor cursor = db.rawQuery("select * from medicine_notification_triggers", new String[]{});
                cursorList.add(cursor);
                // An empty table leaves the cursor after the last row, so no lines are written.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    String medicineId = cursor.getString(2);
                    String notification_duration_in_milliseconds = cursor.getString(3);

                    writeNewLine(new String[]{id, repeatingAlarm, medicineId, notification_duration_in_milliseconds});
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
		// Fixed, untranslated labels that must follow the positional reads in exportData.
		return new String[] {"id", "repeatingAlarm", "medicine_id", "notification_duration_in_milliseconds"};
	}

}
