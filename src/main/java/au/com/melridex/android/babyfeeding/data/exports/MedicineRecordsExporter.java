/*
 * Exports medicine records joined to their medicine, newest first, as CSV lines. The inner join on
 * medicine_id leaves out any record whose medicine row no longer exists. The transformer formats
 * the time, notes, medicine name and measurement type, while id, quantity and medicine id are
 * written as stored.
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

public class MedicineRecordsExporter extends CsvDataExporter {

	private final ExportDataTransformer transformer;
	
	public MedicineRecordsExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
		super(context, progressUpdateListener);
		this.transformer = transformer;
	}

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
                // The aliased column list fixes positions 0 to 6, which the getString calls below
                // rely on.
                Cursor cursor = db.rawQuery("select mr.id id, mr.measurement_time measurement_time, mr.quantity quantity, mr.measurement_type measurement_type, mr.notes notes, m.name medicine_name, m.id medicine_id" +
                        " from medicine_records mr, medicines m where mr.medicine_id = m.id order by mr.measurement_time desc", new String[]{});
                cursorList.add(cursor);
                // An empty result leaves the cursor after the last row, so no lines are written.
                cursor.moveToFirst();

                while( !cursor.isAfterLast() ){
                    String id = cursor.getString(0);
                    String measurementTime = transformer.formatTimeString(cursor.getString(1));
                    String quantity = cursor.getString(2);
                    String measurementType = cursor.getString(3);
                    String notes = transformer.formatNote(cursor.getString(4));
                    // The medicine name goes through the same formatNote step as the notes column.
                    String medicineName = transformer.formatNote(cursor.getString(5));
                    String medicineId = cursor.getString(6);

                    // Replaces the stored measurement code with the transformer's text, so the
                    // Unit column holds that text rather than the raw value.
                    measurementType = transformer.formatPumpingMeasurementType(measurementType);

                    // Medicine id and name move ahead of the time here, unlike the query order, to
                    // match getHeaders.
                    writeNewLine(new String[] {id, medicineId, medicineName, measurementTime, quantity, measurementType, notes});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

	/**
	 * Fixed English labels, not read from string resources, in the order each row is written.
	 */
	protected String[] getHeaders() {
		return new String[] { "Id", "Medicine Id", "Medicine", "Time", "Quantity", "Unit", "Notes" };
	}
}
