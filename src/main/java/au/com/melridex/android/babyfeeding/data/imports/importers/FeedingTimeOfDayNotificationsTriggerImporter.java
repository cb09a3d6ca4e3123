/*
 * Restores time-of-day feeding notification triggers from one CSV entry of a backup zip. It skips
 * the header row, splits each following line into five fields and inserts them as one row of
 * time_of_day_feeding_notification_triggers. The progress listener rises by one per row. Reading
 * stops at the end of the entry or once the process status reports inactive.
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

public class FeedingTimeOfDayNotificationsTriggerImporter implements Importer {

    private final Context context;

    public FeedingTimeOfDayNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        // The line is read before isActive is checked, so on cancellation that line is consumed
        // but not inserted.
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String repeatingAlarm = lineSplit[1];
            String startTimeHour = lineSplit[2];
            String startTimeMinute = lineSplit[3];
            String feedType = lineSplit[4];

            // No column list is given, so the five values fill the columns in the table's declared
            // order. A line with fewer than five fields throws ArrayIndexOutOfBoundsException
            // before this point.
            dbHandler.execSQL(
                    "insert into time_of_day_feeding_notification_triggers values (?, ?, ?, ?, ?)",
                    new Object[]{
                        id,
                        repeatingAlarm,
                        startTimeHour,
                        startTimeMinute,
                        feedType
                    }
            );
            progressUpdateListener.incrementBy(1);
        }
    }
}
