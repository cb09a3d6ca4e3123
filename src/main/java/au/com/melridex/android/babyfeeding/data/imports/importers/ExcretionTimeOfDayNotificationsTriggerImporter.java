/*
 * Imports time-of-day excretion notification triggers from the current zip entry into
 * time_of_day_excretion_notification_triggers. After the header, each line gives id, repeating
 * flag, start hour, start minute and type name, inserted as strings in that order. Reading stops
 * at the end of the entry or when the process is no longer active. Each row advances the listener
 * by one.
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

public class ExcretionTimeOfDayNotificationsTriggerImporter implements Importer {

    private final Context context;

    public ExcretionTimeOfDayNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        bufferedReader.readLine();

        String line;
        while ((line = bufferedReader.readLine()) != null && process.isActive()) {
            // A line with fewer than five fields throws ArrayIndexOutOfBoundsException, which
            // leaves doImport.
            String[] split = line.split(",", -10);
            String id = split[0];
            String repeatingAlarm = split[1];
            // Hour and minute stay as text, with no range check here.
            String startTimeHour = split[2];

            String startTimeMinute = split[3];
            String typeName = split[4];
            database.execSQL("insert into time_of_day_excretion_notification_triggers values (?, ?, ?, ?, ?)", new Object[]{id, repeatingAlarm, startTimeHour, startTimeMinute, typeName});
            progressUpdateListener.incrementBy(1);
        }
    }

}
