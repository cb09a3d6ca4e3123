/*
 * Imports excretion notification triggers from the current zip entry into
 * excretions_notification_triggers. The header is dropped, and each following line gives id,
 * repeating flag, type and duration in milliseconds, which are inserted as strings in that order.
 * Reading stops at the end of the entry or once the process is no longer active. Each inserted row
 * advances progress by one.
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

public class ExcretionNotificationsTriggerImporter implements Importer {

    private final Context context;

    public ExcretionNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        bufferedReader.readLine();

        String line;
        while ((line = bufferedReader.readLine()) != null && process.isActive()) {
            // Trailing empty fields are kept, and any fields past the fourth are ignored.
            String[] split = line.split(",", -10);
            String id = split[0];
            String repeatingAlarm = split[1];
            String type = split[2];

            String notification_duration_in_milliseconds = split[3];
            // The insert names no columns, so the binding order must match the table's column
            // order.
            database.execSQL("insert into excretions_notification_triggers values (?, ?, ?, ?)", new Object[]{id, repeatingAlarm, type, notification_duration_in_milliseconds});
            progressUpdateListener.incrementBy(1);
        }
    }

}
