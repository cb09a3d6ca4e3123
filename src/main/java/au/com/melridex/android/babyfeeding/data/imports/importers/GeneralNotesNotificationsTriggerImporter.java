/*
 * Restores general-notes notification triggers from a backup CSV entry into
 * general_notes_notification_triggers. After the header row is skipped, each line gives five
 * fields: id, repeating flag, sub-category, category and trigger duration in milliseconds. A
 * non-blank sub-category is bound as given. A blank one selects a second insert that writes a
 * literal NULL and binds only the other four values. Each row adds one to the progress listener,
 * and the loop stops at the end of the entry or when the process status goes inactive.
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

public class GeneralNotesNotificationsTriggerImporter implements Importer {

    private final Context context;

    public GeneralNotesNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            // With the negative limit, "4,1,,2,60000" splits into five elements with an empty
            // third one, which sends the row to the NULL insert below. A line with fewer than five
            // fields throws ArrayIndexOutOfBoundsException.
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String repeatingAlarm = lineSplit[1];
            String sub_category_type = lineSplit[2];
            String category_type = lineSplit[3];
            String notification_trigger_duration_in_milliseconds = lineSplit[4];

            if (sub_category_type != null && !"".equals(sub_category_type.trim())) {
                dbHandler.execSQL(
                        "insert into general_notes_notification_triggers(id, repeatingAlarm, sub_category_type, category_type, notification_duration_in_milliseconds) values(?, ?, ?, ?, ?)",
                        new Object[] {
                            id,
                            repeatingAlarm,
                            sub_category_type,
                            category_type,
                            notification_trigger_duration_in_milliseconds
                        }
                );
            } else {
                dbHandler.execSQL(
                        "insert into general_notes_notification_triggers(id, repeatingAlarm, sub_category_type, category_type, notification_duration_in_milliseconds) values(?, ?, NULL, ?, ?)",
                        new Object[] {
                            id,
                            repeatingAlarm,
                            category_type,
                            notification_trigger_duration_in_milliseconds
                        }
                );
            }
            progressUpdateListener.incrementBy(1);
        }
    }
}
