/*
 * Imports excretion records from the current zip entry into excretions, one row for each line
 * after the header, while the process stays active. Each row carries id, time and type, with notes
 * as an optional fourth field. Notes are passed through NotesFormatter.parseFromBackup before the
 * insert, so the stored value is whatever that method returns.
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

public class ExcretionsImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public ExcretionsImporter(Context context) {
        this.context = context;
        this.notesFormatter = new NotesFormatter();
    }

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        bufferedReader.readLine();

        String line;
        while ((line = bufferedReader.readLine()) != null && process.isActive()) {
            String[] split = line.split(",", -10);
            String id = split[0];
            String time = split[1];
            String type = split[2];
            String notes = "";
            // Rows with only three fields get empty notes, which still go through the formatter.
            if (split.length > 3) {
                notes = split[3];
            }

            notes = notesFormatter.parseFromBackup(notes);
            // The values bind by position: id, time, type, notes.
            database.execSQL("insert into excretions values (?, ?, ?, ?)", new Object[]{id, time, type, notes});
            progressUpdateListener.incrementBy(1);
        }
    }

}
