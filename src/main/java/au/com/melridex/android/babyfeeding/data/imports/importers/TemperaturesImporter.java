/*
 * Imports temperature rows from a backup CSV zip entry into the temperatures table, skipping the
 * header line. Optional notes are passed through NotesFormatter.parseFromBackup. The importer
 * makes one insert and one progress step per row until the stream ends or the status turns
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

public class TemperaturesImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public TemperaturesImporter(Context context) {
        this.context = context;
        this.notesFormatter = new NotesFormatter();
    }

    public void doImport(ZipInputStream inputStream, ProcessStatus status,
                         ProgressUpdateListener listener, SQLiteDatabase connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String currentLine = reader.readLine(); //Skip header
        while((currentLine = reader.readLine()) != null && status.isActive()) {
            // Fields are id, recorded time, temperature, unit type and optional notes, so a row
            // needs at least four fields or indexing throws. A four-field row has length 4, which
            // is not above 4, so its notes stay "".
            String[] splitString = currentLine.split(",", -10);

            String id = splitString[0];
            String recordedTimeString = splitString[1];
            String temperature = splitString[2];
            String unitType = splitString[3];

            // Defaulting to "" keeps parseFromBackup from getting null when the notes column is
            // absent.
            String notes = "";
            if (splitString.length > 4) {
                notes = splitString[4];
            }

            String finalNotes = notesFormatter.parseFromBackup(notes);

            // The named column list reorders the values: temperature and unit come before
            // recorded_time, unlike the CSV.
            connection.execSQL("insert into temperatures (id, temperature, unit_type, recorded_time, notes) values (?, ?, ?, ?, ?)", new Object[] {
                    id, temperature, unitType, recordedTimeString, finalNotes
            });

            listener.incrementBy(1);
        }
    }

}
