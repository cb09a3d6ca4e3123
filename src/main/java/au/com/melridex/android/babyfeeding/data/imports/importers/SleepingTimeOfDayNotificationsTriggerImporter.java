/*
 * Imports time-of-day sleeping notification trigger rows from a backup CSV zip entry into
 * time_of_day_sleeping_notification_triggers. It makes one insert and one progress step per row
 * after the header line, until the stream ends or the status is no longer active.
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

public class SleepingTimeOfDayNotificationsTriggerImporter implements Importer {

    private final Context context;

    public SleepingTimeOfDayNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    public void doImport(ZipInputStream inputStream, ProcessStatus status,
                         ProgressUpdateListener listener, SQLiteDatabase connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String currentLine = reader.readLine(); //Skip header
        while((currentLine = reader.readLine()) != null && status.isActive()) {
            // Rows need four fields: id, repeating alarm, hour and minute. Because of the negative
            // limit, "3,1,7," still yields an empty minute at index 3, while "3,1,7" throws
            // ArrayIndexOutOfBoundsException.
            String[] splitString = currentLine.split(",", -10);

            String id = splitString[0];
            String repeatingAlarm = splitString[1];
            String startTimeHour = splitString[2];
            String startTimeMinute = splitString[3];

            // There is no column list, so the four values must match the table's column order.
            connection.execSQL("insert into time_of_day_sleeping_notification_triggers values (?, ?, ?, ?)",
                    new Object[]{id, repeatingAlarm, startTimeHour, startTimeMinute});

            listener.incrementBy(1);
        }
    }

}
