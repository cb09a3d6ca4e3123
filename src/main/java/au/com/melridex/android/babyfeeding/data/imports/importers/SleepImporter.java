/*
 * Reads one CSV entry of a backup zip line by line and inserts each data row into the sleepings
 * table, advancing the progress listener by one per row. The first line is dropped as a header.
 * Reading stops at the end of the stream or once the process status is no longer active.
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

public class SleepImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public SleepImporter(Context context) {
        this.context = context;
        this.notesFormatter = new NotesFormatter();
    }

    public void doImport(ZipInputStream inputStream, ProcessStatus status,
                         ProgressUpdateListener listener, SQLiteDatabase connection) throws IOException {
        // The reader is not closed in this method, so closing the zip stream is left to the
        // caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String currentLine = reader.readLine(); //Skip header
        // The line is read before the status is checked, so a row read after the status turns
        // inactive is dropped, not inserted.
        while((currentLine = reader.readLine()) != null && status.isActive()) {
            // A negative limit keeps trailing empty fields, so "7,100," splits to ["7","100",""]
            // and the empty end time still sits at index 2. A row with fewer than three fields
            // throws ArrayIndexOutOfBoundsException.
            String[] splitString = currentLine.split(",", -10);

            String id = splitString[0];
            String startTimeString = splitString[1];
            String endTimeString = splitString[2];
            String endTime = null;
            // A blank end time stays null and is stored as SQL NULL.
            if (StringUtils.isNotBlank(endTimeString)) {
                endTime = endTimeString;
            }

            String sleepingNotes = "";
            if (splitString.length > 3) {
                sleepingNotes = splitString[3];
            }

            String finalNotes = notesFormatter.parseFromBackup(sleepingNotes);
            String finalEndTime = endTime;

            // The values are positional, so they must follow the table's column order.
            connection.execSQL("insert into sleepings values (?, ?, ?, ?)", new Object[] {id, startTimeString,
                                                                            finalEndTime, finalNotes});

            listener.incrementBy(1);
        }
    }

}
