/*
 * Restores time-of-day pumping notification triggers from a backup CSV entry. After the header,
 * each line's first five fields (id, repeating flag, start hour, start minute and pumping type)
 * are inserted as one row of time_of_day_pumping_notification_triggers, and progress rises by one.
 * Reading ends at the end of the entry or when the process status turns inactive.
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

public class PumpingTimeOfDayNotificationsTriggerImporter implements Importer {

    private final Context context;

    public PumpingTimeOfDayNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            // The negative limit keeps trailing empty fields, so "2,1,7,,0" still yields five
            // elements with an empty minute, which is inserted as the empty string. Fewer than
            // five fields throws ArrayIndexOutOfBoundsException.
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String repeatingAlarm = lineSplit[1];
            String startTimeHour = lineSplit[2];
            String startTimeMinute = lineSplit[3];
            String pumpingType = lineSplit[4];

            dbHandler.execSQL(
                    "insert into time_of_day_pumping_notification_triggers values (?, ?, ?, ?, ?)",
                    new Object[]{
                            id,
                            repeatingAlarm,
                            startTimeHour,
                            startTimeMinute,
                            pumpingType
                    }
            );
            progressUpdateListener.incrementBy(1);
        }
    }
}
