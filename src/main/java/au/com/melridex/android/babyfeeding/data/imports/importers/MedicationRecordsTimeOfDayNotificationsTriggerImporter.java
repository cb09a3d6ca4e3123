/*
 * Restores time-of-day medicine notification triggers from a backup CSV entry. After the header,
 * each line's first five fields (id, repeating flag, start hour, start minute and medicine id) are
 * inserted as one row of time_of_day_medicine_notification_triggers, and progress rises by one.
 * The loop ends at the end of the entry or once the process status is inactive.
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

public class MedicationRecordsTimeOfDayNotificationsTriggerImporter implements Importer {

    private final Context context;

    public MedicationRecordsTimeOfDayNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String repeatingAlarm = lineSplit[1];
            String startTimeHour = lineSplit[2];
            String startTimeMinute = lineSplit[3];
            String medicineId = lineSplit[4];

            // Fields beyond the fifth are ignored. A line with fewer than five throws
            // ArrayIndexOutOfBoundsException before anything is inserted for it. The values follow
            // the table's declared column order.
            dbHandler.execSQL(
                    "insert into time_of_day_medicine_notification_triggers values (?, ?, ?, ?, ?)",
                    new Object[]{
                            id,
                            repeatingAlarm,
                            startTimeHour,
                            startTimeMinute,
                            medicineId
                    }
            );
            progressUpdateListener.incrementBy(1);
        }
    }
}
