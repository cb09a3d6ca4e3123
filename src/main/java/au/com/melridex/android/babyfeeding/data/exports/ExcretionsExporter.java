/*
 * Exports the excretions table as CSV, newest first. The time, type and notes pass through the
 * ExportDataTransformer given to the constructor, and the id is written raw. Unlike the other
 * exporters, the query names its columns, so the cursor indexes follow the select list rather than
 * the table layout. The header labels are localized string resources, so their text follows the
 * device's language while the row layout stays fixed.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ExcretionsExporter extends CsvDataExporter {

    private final ExportDataTransformer transformer;

    public ExcretionsExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
        super(context, progressUpdateListener);
        this.transformer = transformer;
    }

    @Override
    protected void exportData(final ProgressUpdateListener listener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> openedCursors) {
                // Sorting by excretion_time desc puts the latest excretion on the first data line.
                Cursor cursor = database.rawQuery("select excretion_time, type, notes, id from excretions order by excretion_time desc", new String[]{});
                openedCursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String excretionTime = transformer.formatTimeString(cursor.getString(0));
                    String excretionType = transformer.formatExcretionType(cursor.getString(1));
                    String notes = transformer.formatNote(cursor.getString(2));
                    String id = cursor.getString(3);

                    // The id moves to the first cell, although it was selected last, so that it
                    // lines up with the first header.
                    writeNewLine(new String[] { id, excretionTime, excretionType, notes });
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // There are four labels, one for each cell that exportData writes, so adding a column
        // means changing both lists together.
        return new String[] {
                context.getResources().getText(R.string.fileExport_table_header_id).toString(),
                context.getResources().getText(R.string.fileExport_excretions_table_header_time).toString(),
                context.getResources().getText(R.string.fileExport_excretions_table_header_type).toString(),
                context.getResources().getText(R.string.fileExport_excretions_table_header_notes).toString(),
        };
    }
}
