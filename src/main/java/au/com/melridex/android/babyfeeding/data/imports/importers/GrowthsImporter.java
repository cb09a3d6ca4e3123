/*
 * Restores growth measurements from a backup CSV entry into growths. After skipping the header,
 * each line supplies id, measurement time, weight, weight unit, height, head and length unit in
 * its first seven fields, plus optional notes in an eighth. Notes go through
 * NotesFormatter.parseFromBackup before insertion. Each inserted row increments the progress
 * listener once, and the loop ends at the end of the entry or when the process status turns
 * inactive.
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

public class GrowthsImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public GrowthsImporter(Context context) {
        this.context = context;
        notesFormatter = new NotesFormatter();
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            // At least seven fields are required; a shorter line throws
            // ArrayIndexOutOfBoundsException.
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String measurementTime = lineSplit[1];
            String weight = lineSplit[2];
            String weightUnit = lineSplit[3];
            String height = lineSplit[4];
            String head = lineSplit[5];
            String lengthUnit = lineSplit[6];
            // Notes stay null when the line has only seven fields or the eighth is null, empty or
            // whitespace, so parseFromBackup below may receive null.
            String notes = null;

            if (lineSplit.length > 7 && StringUtils.isNotBlank(lineSplit[7]))
            {
                notes = lineSplit[7];
            }

            notes = notesFormatter.parseFromBackup(notes);

            dbHandler.execSQL(
                    "insert into growths (id, measurement_time, weight, weight_unit, height, head, length_unit, notes) values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                            id,
                            measurementTime,
                            weight,
                            weightUnit,
                            height,
                            head,
                            lengthUnit,
                            notes
                    });
            progressUpdateListener.incrementBy(1);
        }
    }
}
