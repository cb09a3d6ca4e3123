/*
 * Imports feed pauses from the current zip entry into feeding_pauses after dropping the header
 * line. Each line gives id, start time, end time and the id of the feeding history the pause
 * belongs to, inserted as strings in that order. Reading stops at the end of the entry or once the
 * process turns inactive, and progress advances by one per row.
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

public class FeedPausesImporter implements Importer {

    private final Context context;

    public FeedPausesImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        bufferedReader.readLine();

        String line;
        while ((line = bufferedReader.readLine()) != null && process.isActive()) {
            // Blank fields stay as empty strings, so an empty end time is stored as "" rather than
            // NULL.
            String[] split = line.split(",", -10);
            String id = split[0];
            String startTime = split[1];
            String endTime = split[2];
            String feedingHistoryId = split[3];
            // The values bind by position, so the table's column order must match.
            database.execSQL("insert into feeding_pauses values (?, ?, ?, ?)", new Object[]{id, startTime, endTime, feedingHistoryId});
            progressUpdateListener.incrementBy(1);
        }
    }

}
