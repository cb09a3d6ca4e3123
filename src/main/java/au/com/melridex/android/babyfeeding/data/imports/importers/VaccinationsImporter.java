/*
 * Imports vaccination rows from a backup CSV zip entry into the vaccinations table, skipping the
 * header line. Both the name and the optional notes are passed through
 * NotesFormatter.parseFromBackup before insert. Progress advances once per row until the stream
 * ends or the status is no longer active.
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

public class VaccinationsImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public VaccinationsImporter(Context context) {
        this.context = context;
        this.notesFormatter = new NotesFormatter();
    }

    public void doImport(ZipInputStream inputStream, ProcessStatus status,
                         ProgressUpdateListener listener, SQLiteDatabase connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String currentLine = reader.readLine(); //Skip header

        while((currentLine = reader.readLine()) != null && status.isActive()) {
            // Index 3 is never read, completed comes from index 4, and notes come from optional
            // index 5. Every row therefore needs at least five fields, and a five-field row gets
            // empty notes.
            String[] splitString = currentLine.split(",", -10);

            String id = splitString[0];
            String time = splitString[1];
            String rawName = splitString[2];
            String completed = splitString[4];
            String notes = "";
            if (splitString.length > 5) {
                notes = splitString[5];
            }

            String finalNotes = notesFormatter.parseFromBackup(notes);
            // The name is passed through the same parseFromBackup step as the notes, not stored
            // raw.
            String formattedName = notesFormatter.parseFromBackup(rawName);

            // Named columns let the CSV time field go into vaccination_time regardless of the
            // table's column order.
            connection.execSQL("insert into vaccinations (id, name, vaccination_time, completed, notes) values (?, ?, ?, ?, ?)", new Object[] {
                    id, formattedName, time, completed, finalNotes
            });

            listener.incrementBy(1);
        }
    }

}
