/*
 * Exports recorded teeth as CSV rows, oldest recording first. For each row the stored tooth
 * position text is turned into a TeethPosition constant. The transformer then formats the note,
 * the recorded time and the position before id, time, tooth and notes are written via
 * writeNewLine. getHeaders returns fixed English titles in that order.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

public class TeethExporter extends CsvDataExporter {

    private final ExportDataTransformer transformer;

    public TeethExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
        super(context, progressUpdateListener);
        this.transformer = transformer;
    }

    @Override
    protected void exportData(final ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Ascending order on recorded_time puts the earliest tooth first in the file.
                Cursor cursor = database.rawQuery("select id, tooth_position, recorded_time, notes from teeth order by recorded_time asc", new String[] {});
                cursors.add(cursor);
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String tooth_position = cursor.getString(1);
                    String recorded_time = cursor.getString(2);
                    String notes = cursor.getString(3);

                    // Enum valueOf needs an exact constant name. A stored value that matches no
                    // constant throws IllegalArgumentException and a null throws
                    // NullPointerException; either one propagates out of the command and ends the
                    // loop.
                    TeethPosition teethPosition = TeethPosition.valueOf(tooth_position);

                    String formattedNote = transformer.formatNote(notes);
                    String formattedRecordedTime = transformer.formatTimeString(recorded_time);
                    String formattedToothPosition = transformer.formatToothPosition(teethPosition);

                    // The written order differs from the query: recorded time comes before the
                    // tooth here.
                    writeNewLine(new String[] {
                            id,
                            formattedRecordedTime,
                            formattedToothPosition,
                            formattedNote
                    });
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // These are literal strings rather than resources, so the titles stay the same in every
        // locale.
        return new String[] {"Id", "Recorded Time", "Tooth", "Notes"};
    }



}
