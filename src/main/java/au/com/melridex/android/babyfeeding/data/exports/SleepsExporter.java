/*
 * Exports sleep records as CSV rows, newest start time first. exportData runs a read-only query
 * through DatabaseCommandExecutor. For each row it passes the start time, end time and note
 * through the supplied ExportDataTransformer and works out a duration from the unformatted times.
 * It then writes id, start, end, notes and duration via writeNewLine. getHeaders returns localised
 * titles from string resources in that same column order.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class SleepsExporter extends CsvDataExporter {

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();
    /**
     * Supplied by the caller; it sets how times and notes appear in the file.
     */
    private final ExportDataTransformer transformer;
    private NotesFormatter notesFormatter;

    public SleepsExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
        super(context, progressUpdateListener);
        this.transformer = transformer;
        notesFormatter = new NotesFormatter();
    }

    @Override
    protected void exportData(final ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // Columns come back as start, end, note, id, but the row written below moves id to
                // the front, so the query indexes and the output order differ.
                Cursor cursor = database.rawQuery("select start_time, end_time, note, id from sleepings order by start_time desc", new String[]{});
                cursors.add(cursor);
                // An empty table leaves isAfterLast true, so nothing is written.
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    String rawStartTime = cursor.getString(0);
                    String rawEndTime = cursor.getString(1);
                    String startTimeString = transformer.formatTimeString(rawStartTime);
                    String endTimeString = transformer.formatTimeString(rawEndTime);
                    // Duration is taken from the raw stored values, not from the formatted
                    // strings, so display formatting cannot affect it.
                    String durationInMinutes = getDurationInMinutes(rawStartTime, rawEndTime);
                    String notes = transformer.formatNote(cursor.getString(2));
                    String id = cursor.getString(3);
                    writeNewLine(new String[] {id, startTimeString, endTimeString, notes, durationInMinutes});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // Each title is looked up in the context's resources on every call. The five entries must
        // stay in the same order as the array passed to writeNewLine.
        return new String[]{
                context.getResources().getText(R.string.fileExport_table_header_id).toString(),
                context.getResources().getText(R.string.fileExport_sleeps_table_header_start).toString(),
                context.getResources().getText(R.string.fileExport_sleeps_table_header_end).toString(),
                context.getResources().getText(R.string.fileExport_sleeps_table_header_notes).toString(),
                context.getResources().getText(R.string.fileExport_sleeps_table_header_duration).toString()
        };
    }

}
