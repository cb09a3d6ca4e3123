/*
 * Restores general notes from a backup CSV entry into gen_notes. After skipping the header, it
 * splits each line into seven fields and passes the notes text through
 * NotesFormatter.parseFromBackup before storing it. A blank sub-category becomes null. A blank end
 * time selects an insert with a literal NULL end_time instead of the bound value. One progress
 * increment follows each inserted row, and the loop ends at the end of the entry or when the
 * process status turns inactive.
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

public class GeneralNotesImporter implements Importer
{
    private final Context context;
    private NotesFormatter notesFormatter;

    public GeneralNotesImporter(Context context)
    {
        this.context = context;
        notesFormatter = new NotesFormatter();
    }

    @Override
    public void doImport(ZipInputStream is, ProcessStatus processStatus, ProgressUpdateListener progressUpdateListener, SQLiteDatabase dbHandler) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        reader.readLine();
        while ((line = reader.readLine()) != null && processStatus.isActive())
        {
            // The negative limit keeps trailing empty fields, so a line whose last column is empty
            // still yields seven elements. A line with fewer than seven fields throws
            // ArrayIndexOutOfBoundsException and ends the import.
            String[] lineSplit = line.split(",", -10);

            String id = lineSplit[0];
            String startTime = lineSplit[1];
            String endTime = lineSplit[2];
            String gn_category_type = lineSplit[3];
            String sub_category_type = lineSplit[4];
            String notes = lineSplit[5];
            String uses_timer = lineSplit[6];

            notes = notesFormatter.parseFromBackup(notes);

            // Whitespace-only values count as blank too, and the resulting null is bound as SQL
            // NULL.
            if ( sub_category_type != null && "".equals(sub_category_type.trim()) )
                sub_category_type = null;

            // For example, "5,1000,,2,,text,0" has an empty endTime, so this branch runs and binds
            // six values, leaving end_time NULL.
            if ( endTime == null || "".equals(endTime.trim()))
            {
                dbHandler.execSQL(
                    "insert into gen_notes(id, sub_category_type, category_type, start_time, end_time, uses_timer, notes) values (?, ?, ?, ?, NULL, ?, ?)",
                    new Object[] {
                        id,
                        sub_category_type,
                        gn_category_type,
                        startTime,
                        uses_timer,
                        notes
                    }
                );
            }
            else
            {
                dbHandler.execSQL(
                    "insert into gen_notes(id, sub_category_type, category_type, start_time, end_time, uses_timer, notes) values (?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{
                        id,
                        sub_category_type,
                        gn_category_type,
                        startTime,
                        endTime,
                        uses_timer,
                        notes
                    }
                );
            }
            progressUpdateListener.incrementBy(1);
        }
    }
}
