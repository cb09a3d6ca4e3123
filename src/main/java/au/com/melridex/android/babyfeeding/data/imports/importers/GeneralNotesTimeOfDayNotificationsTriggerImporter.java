/*
 * Restores time-of-day general-notes notification triggers from a backup CSV entry into
 * time_of_day_general_notes_notification_triggers. After skipping the header, each line supplies
 * six fields: id, repeating flag, start hour, start minute, sub-category and category. The row is
 * written by one of two inserts, chosen by whether the sub-category is blank after trimming.
 * Progress rises by one per row, and reading stops at the end of the entry or when the process
 * status turns inactive.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

public class GeneralNotesTimeOfDayNotificationsTriggerImporter implements Importer {

    private final Context context;

    public GeneralNotesTimeOfDayNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            // For example, "9,1,7,30,,3" gives six elements with an empty sub_category_type, so
            // the else branch stores it as NULL. Fewer than six fields throws
            // ArrayIndexOutOfBoundsException.
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String repeatingAlarm = lineSplit[1];
            String startTimeHour = lineSplit[2];
            String startTimeMinute = lineSplit[3];
            String sub_category_type = lineSplit[4];
            String category_type = lineSplit[5];

            if (sub_category_type != null && !"".equals(sub_category_type.trim())) {
                dbHandler.execSQL(
                    "insert into time_of_day_general_notes_notification_triggers(id, repeatingAlarm, start_time_hour, start_time_minute, sub_category_type, category_type) values(?, ?, ?, ?, ?, ?)",
                    new Object[] {
                        id,
                        repeatingAlarm,
                        startTimeHour,
                        startTimeMinute,
                        sub_category_type,
                        category_type
                    }
                );
            }
            else
            {
                // The bind array has five entries because sub_category_type is written as a
                // literal NULL. Adding or removing a placeholder means editing both this SQL and
                // the array.
                dbHandler.execSQL(
                    "insert into time_of_day_general_notes_notification_triggers(id, repeatingAlarm, start_time_hour, start_time_minute, sub_category_type, category_type) values(?, ?, ?, ?, NULL, ?)",
                    new Object[]{
                        id,
                        repeatingAlarm,
                        startTimeHour,
                        startTimeMinute,
                        category_type
                    }
                );
            }
            progressUpdateListener.incrementBy(1);
        }
    }
}
