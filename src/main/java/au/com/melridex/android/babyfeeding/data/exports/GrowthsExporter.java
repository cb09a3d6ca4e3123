/*
 * Writes every row of the growths table as one CSV line, newest measurement first, using
 * CsvDataExporter's writeNewLine. The ExportDataTransformer turns the stored day, the unit names
 * and the notes into export text, while weight, height and head are written as stored strings.
 * getHeaders supplies localized labels in the order each row is written, which differs from the
 * query's column order.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.datasharing.ExportDataTransformer;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class GrowthsExporter extends CsvDataExporter {

    /**
     * Turns raw stored values into export text; set once in the constructor and used for every
     * row.
     */
    private final ExportDataTransformer transformer;

    public GrowthsExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
        super(context, progressUpdateListener);
        this.transformer = transformer;
    }

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
                // Positions 0 to 7 in this column list are what the getString indexes below read,
                // so adding or reordering selected columns means updating every index. Descending
                // measurement_time puts the latest entry first.
                Cursor cursor = db.rawQuery("select id, measurement_time, weight, height, head, length_unit, weight_unit, notes from growths order by measurement_time desc", new String[]{});
                cursorList.add(cursor);
                // On an empty table the cursor is already after the last row, so the loop writes
                // nothing.
                cursor.moveToFirst();

                while( !cursor.isAfterLast() ){
                    String id = cursor.getString(0);
                    String measurementTime = transformer.formatDayString(cursor.getString(1));
                    String weight = cursor.getString(2);
                    String height = cursor.getString(3);
                    String head = cursor.getString(4);
                    // valueOf needs the stored text to match a constant name exactly; other text
                    // throws IllegalArgumentException and a NULL column throws
                    // NullPointerException, which ends the export.
                    String lengthUnit = transformer.formatLengthUnit(GrowthLengthUnitType.valueOf(cursor.getString(5)));
                    String weightUnit = transformer.formatWeightUnit(GrowthWeightUnitType.valueOf(cursor.getString(6)));
                    String notes = transformer.formatNote(cursor.getString(7));

                    // Each unit sits beside its value: weight then weightUnit, then height and
                    // head followed by the one lengthUnit that serves both; getHeaders must keep
                    // this same order.
                    writeNewLine(new String[] {id, measurementTime, weight, weightUnit, height, head, lengthUnit, notes});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
	}

	/**
	 * Reads each label from string resources on every call, so the header text follows the device
	 * locale.
	 */
	protected String[] getHeaders() {
		return new String[] { context.getResources().getText(R.string.fileExport_table_header_id).toString(),
								context.getResources().getText(R.string.fileExport_growth_table_header_time).toString(),								
								context.getResources().getText(R.string.fileExport_growth_table_header_weight).toString(),
								context.getResources().getText(R.string.fileExport_growth_table_header_weight_unit).toString(),
								context.getResources().getText(R.string.fileExport_growth_table_header_height).toString(),
								context.getResources().getText(R.string.fileExport_growth_table_header_head).toString(),
								context.getResources().getText(R.string.fileExport_growth_table_header_length_unit).toString(),								
								context.getResources().getText(R.string.fileExport_growth_table_header_notes).toString()};
	}
}
