/*
 * Exports temperature readings as CSV rows, oldest first. A read-only command run by
 * DatabaseCommandExecutor reads each row and formats the recorded time and note through the
 * supplied ExportDataTransformer. It then writes id, time, temperature, unit and notes with
 * writeNewLine. getHeaders returns localised titles from string resources in that order.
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

public class TemperaturesExporter extends CsvDataExporter {

    private final ExportDataTransformer transformer;

    public TemperaturesExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
        super(context, progressUpdateListener);
        this.transformer = transformer;
    }

    @Override
    protected void exportData(final ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                // The column indexes below follow this select list, not the order of the written
                // row.
                Cursor cursor = database.rawQuery("select id, temperature, unit_type, recorded_time, notes from temperatures order by recorded_time ASC", new String[]{});
                cursors.add(cursor);
                // moveToFirst on an empty result leaves isAfterLast true, so the loop body never
                // runs.
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    // The temperature and its unit are written exactly as stored, with no
                    // conversion, so each value must be read together with its unit column.
                    String temperatureQuantityString = cursor.getString(1);
                    String unitTypeStorableValue = cursor.getString(2);
                    String recordedTimeString = transformer.formatTimeString(cursor.getString(3));
                    String notes = transformer.formatNote(cursor.getString(4));

                    // The recorded time moves ahead of the temperature here, matching the order
                    // getHeaders lists.
                    writeNewLine(new String[] {
                            id,
                            recordedTimeString,
                            temperatureQuantityString,
                            unitTypeStorableValue,
                            notes
                    });
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        // There are five titles, one per value in the row array, so adding a column means changing
        // both places.
        return new String[]{
                context.getResources().getText(R.string.fileExport_table_header_id).toString(),
                context.getResources().getText(R.string.fileExport_temperature_table_header_time).toString(),
                context.getResources().getText(R.string.fileExport_temperature_table_header_temperature).toString(),
                context.getResources().getText(R.string.fileExport_temperature_table_header_unit).toString(),
                context.getResources().getText(R.string.fileExport_temperature_table_header_notes).toString()
        };
    }

}
