/*
 * Copies every row of general_notes_notification_triggers to CSV as stored. It reads columns by
 * position inside a READ database command and writes them under the fixed headers from getHeaders.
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

public class GeneralNotesNotificationsTriggerExporter extends CsvDataExporter {

    public GeneralNotesNotificationsTriggerExporter(final Context context,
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
                // alarm, sub category, category, reminder duration.
                Cursor cursor = database.rawQuery("select * from general_notes_notification_triggers", new String[]{});
                // Handed to the executor's cursor list; it is not closed here.
                cursors.add(cursor);
                cursor.moveToFirst();
                // An empty table writes no lines, because the cursor is already after the last
                // row.
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String repeatingAlarm = cursor.getString(1);
                    String subCategory = cursor.getString(2);
                    String categoryType = cursor.getString(3);
                    String reminderTimeDuration = cursor.getString(4);
                    // Raw strings are written in the same order they are read, with no transformer
                    // involved.
                    writeNewLine(new String[]{id, repeatingAlarm, subCategory, categoryType, reminderTimeDuration});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // sub_category_type comes before category_type, matching indexes 2 and 3. The last header
        // states the duration is in milliseconds.
        return new String[] {
                "id",
                "repeatingAlarm",
                "sub_category_type",
                "category_type",
                "notification_duration_in_milliseconds"
        };
    }

}
