/*
 * Restores medicine dose records from a backup CSV entry into medicine_records. After the header,
 * each line maps field 0 to id, field 1 to medicine id, fields 3 to 5 to time, quantity and
 * measurement type, and an optional field 6 to notes. Notes pass through
 * NotesFormatter.parseFromBackup. Progress rises by one per inserted row, and the loop stops at
 * the end of the entry or once the process status is inactive.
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

public class MedicineRecordsImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public MedicineRecordsImporter(Context context) {
        this.context = context;
        notesFormatter = new NotesFormatter();
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        while ((line = reader.readLine()) != null && processStatus.isActive()) {
            // At least six fields are needed. For example, "2,4,,1000,5,1" gives six elements,
            // field 2 is ignored and notes fall back to the empty string.
            String[] lineSplit = line.split(",", -10);

            // column 2 is not imported
            String id = lineSplit[0];
            String medicineId = lineSplit[1];
            String measurementTime = lineSplit[3];
            String quantity = lineSplit[4];
            String measurementType = lineSplit[5];

            String notes = "";
            if (lineSplit.length > 6)
                notes = lineSplit[6];

            notes = notesFormatter.parseFromBackup(notes);

            // Explicit column names let the values go in a different order from the CSV, with
            // medicine_id bound fifth.
            dbHandler.execSQL(
                    "insert into medicine_records (id, measurement_time, quantity, measurement_type, medicine_id, notes) values (?, ?, ?, ?, ?, ?)",
                    new Object[]{
                            id,
                            measurementTime,
                            quantity,
                            measurementType,
                            medicineId,
                            notes
                    }
            );
            progressUpdateListener.incrementBy(1);
        }
    }
}
