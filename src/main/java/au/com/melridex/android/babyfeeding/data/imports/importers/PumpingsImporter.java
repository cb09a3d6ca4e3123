/*
 * Restores pumping sessions from a backup CSV entry into pumpings. After the header, each line
 * must carry nine fields: id, start time, side, quantity, measurement type, notes, bottle feed id,
 * end time and a timer flag. Notes go through NotesFormatter.parseFromBackup. A blank bottle feed
 * id or end time is stored as NULL rather than an empty string. One progress increment follows
 * each row, and reading stops at the end of the entry or when the process status turns inactive.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;

public class PumpingsImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public PumpingsImporter(Context context) {
        this.context = context;
        notesFormatter = new NotesFormatter();
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            // The negative limit keeps trailing empty fields, so a line whose last fields are
            // empty still yields nine elements. With fewer than nine, the code throws
            // ArrayIndexOutOfBoundsException.
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String pumpingTime = lineSplit[1];
            String pumpingSide = lineSplit[2];
            String quantity = lineSplit[3];
            String measurementType = lineSplit[4];
            String notes = lineSplit[5];
            String bottleFeedId = null;
            if (StringUtils.isNotBlank(lineSplit[6]))
            {
                bottleFeedId = lineSplit[6];
            }
            String pumpingTimeEnd = lineSplit[7];
            // StringUtils.isBlank treats whitespace-only values as blank, so an end time of " "
            // also becomes NULL.
            if (StringUtils.isBlank(pumpingTimeEnd))
                pumpingTimeEnd = null;
            String usesTimer = lineSplit[8];

            notes = notesFormatter.parseFromBackup(notes);

            dbHandler.execSQL(
                    "insert into pumpings (id, pumping_time, pumping_side, quantity, measurement_type, notes, bottle_feed_id, pumping_time_end, uses_timer) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[] {
                            id,
                            pumpingTime,
                            pumpingSide,
                            quantity,
                            measurementType,
                            notes,
                            bottleFeedId,
                            pumpingTimeEnd,
                            usesTimer
                    }
            );
            progressUpdateListener.incrementBy(1);
        }
    }
}
