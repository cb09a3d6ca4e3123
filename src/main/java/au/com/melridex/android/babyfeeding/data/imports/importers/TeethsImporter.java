/*
 * Imports teeth rows from a backup CSV zip entry into the teeth table, skipping the header line.
 * The optional notes field is passed through NotesFormatter.parseFromBackup before insert.
 * Progress advances once per row until the stream ends or the status is no longer active.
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

public class TeethsImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public TeethsImporter(Context context) {
        this.context = context;
        this.notesFormatter = new NotesFormatter();
    }

    public void doImport(ZipInputStream inputStream, ProcessStatus status,
                         ProgressUpdateListener listener, SQLiteDatabase connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String currentLine = reader.readLine(); //Skip header
        while((currentLine = reader.readLine()) != null && status.isActive()) {
            // CSV order is id, recorded time, tooth position, then optional notes. A three-field
            // row such as "4,1000,12" splits to length 3 and gets empty notes.
            String[] splitString = currentLine.split(",", -10);

            String id = splitString[0];
            String recordedTimeString = splitString[1];
            String toothPosition = splitString[2];
            String notes = "";
            // Notes default to "", so parseFromBackup receives a non-null string even when the
            // field is absent.
            if (splitString.length > 3) {
                notes = splitString[3];
            }

            String finalNotes = notesFormatter.parseFromBackup(notes);

            // The column list puts tooth_position before recorded_time, the reverse of the CSV
            // order, so the values are matched to columns by name here.
            connection.execSQL("insert into teeth (id, tooth_position, recorded_time, notes) values (?, ?, ?, ?)", new Object[] {
                    id, toothPosition, recordedTimeString, finalNotes
            });

            listener.incrementBy(1);
        }
    }

}
