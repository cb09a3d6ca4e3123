/*
 * Restores medicine notification triggers from a backup CSV entry. The header is skipped, then
 * each line's first four fields (id, repeating flag, medicine id and duration in milliseconds) are
 * inserted as one row of medicine_notification_triggers, and the progress listener is bumped once.
 * Reading stops at the end of the entry or when the process status becomes inactive.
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

public class MedicationRecordsNotificationsTriggerImporter implements Importer {

    private final Context context;

    public MedicationRecordsNotificationsTriggerImporter(Context context) {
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
            String medicineId = lineSplit[2];
            String notificationDurationInMilliseconds = lineSplit[3];

            // No column list is given, so the four values fill the table's columns in declared
            // order. A table with a different column count makes execSQL throw.
            dbHandler.execSQL(
                    "insert into medicine_notification_triggers values (?, ?, ?, ?)",
                    new Object[]{
                            id,
                            repeatingAlarm,
                            medicineId,
                            notificationDurationInMilliseconds
                    }
            );
            progressUpdateListener.incrementBy(1);
        }
    }
}
