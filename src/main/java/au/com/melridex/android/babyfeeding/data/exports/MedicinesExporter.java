/*
 * Exports the medicines table in ascending id order, one CSV line per medicine. Only the name goes
 * through the transformer; colour code, default quantity, default measurement type and image type
 * are written exactly as stored.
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

import java.util.List;

public class MedicinesExporter extends CsvDataExporter {

	private final ExportDataTransformer transformer;
	
	public MedicinesExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
		super(context, progressUpdateListener);
		this.transformer = transformer;
	}

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
                // The explicit column list fixes positions 0 to 5 for the getString calls;
                // ordering by id keeps the output in the same order between exports.
                Cursor cursor = db.rawQuery("select id, name, color_code, default_quantity, default_measurement_type, medicine_image_type from medicines order by id asc", new String[]{});
                cursorList.add(cursor);
                // An empty table leaves the cursor after the last row, so no lines are written.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    // The raw name is only the input here; the formatted value is what goes into
                    // the row.
                    String formatName = transformer.formatMedicineName(name);
                    String colorCode = cursor.getString(2);
                    String defaultQuantity = cursor.getString(3);
                    String defaultMeasurementType = cursor.getString(4);
                    String medicine_image_type = cursor.getString(5);

                    // Order matches getHeaders, where the medicine_image_type value sits under the
                    // "Image Name" label.
                    writeNewLine(new String[]{id, formatName, colorCode, defaultQuantity, defaultMeasurementType, medicine_image_type});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

	/**
	 * Fixed English labels rather than string resources.
	 */
	protected String[] getHeaders() {
		return new String[] {"id", "Medicine Name", "Color Code", "Default Quantity", "Default Measurement Type", "Image Name"};
	}
}
