/*
 * Imports feeding notification triggers from the current zip entry into
 * feeding_notification_triggers. After the header, each line gives id, type, duration in
 * milliseconds, active flag and repeating flag, inserted as strings in that order. Reading stops
 * at the end of the entry or when the process is no longer active, and each row advances progress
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

public class FeedingNotificationsTriggerImporter implements Importer {

    private final Context context;

    public FeedingNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        bufferedReader.readLine();

        String line;
        while ((line = bufferedReader.readLine()) != null && process.isActive()) {
            // Trailing empty fields are kept. A line with fewer than five fields throws
            // ArrayIndexOutOfBoundsException out of doImport.
            String[] split = line.split(",", -10);
            String id = split[0];
            String type = split[1];

            String notification_duration_in_milliseconds = split[2];
            String active = split[3];

            String repeatingAlarm = split[4];

            // The values bind by position in file order. Here the repeating flag is last, while in
            // the excretion trigger files it is second.
            database.execSQL("insert into feeding_notification_triggers values (?, ?, ?, ?, ?)", new Object[]{id, type, notification_duration_in_milliseconds, active, repeatingAlarm});
            progressUpdateListener.incrementBy(1);
        }
    }

}
