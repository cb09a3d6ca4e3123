/*
 * Imports sleeping notification trigger rows from a backup CSV zip entry into
 * sleeping_notification_triggers. It skips the header line, stops at the end of the stream or when
 * the status turns inactive, and advances the progress listener once per inserted row.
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

public class SleepingNotificationsTriggerImporter implements Importer {

    private final Context context;

    public SleepingNotificationsTriggerImporter(Context context) {
        this.context = context;
    }

    public void doImport(ZipInputStream inputStream, ProcessStatus status,
                         ProgressUpdateListener listener, SQLiteDatabase connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String currentLine = reader.readLine(); //Skip header
        while((currentLine = reader.readLine()) != null  && status.isActive()) {
            // Each row needs at least three fields or indexing throws, and any fields past the
            // third are ignored. The negative limit keeps a trailing empty duration as "" rather
            // than dropping it.
            String[] splitString = currentLine.split(",", -10);

            String id = splitString[0];
            String repeatingAlarm = splitString[1];
            String notification_duration_in_milliseconds = splitString[2];

            // The columns are named, so this insert does not depend on the table's column order.
            connection.execSQL("insert into sleeping_notification_triggers(id, repeatingAlarm, notification_duration_in_milliseconds) values(?, ?, ?)", new Object[] {
                    id, repeatingAlarm, notification_duration_in_milliseconds
            });

            listener.incrementBy(1);
        }
    }

}
