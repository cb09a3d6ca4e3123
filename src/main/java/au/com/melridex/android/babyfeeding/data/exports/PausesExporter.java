/*
 * Writes each feeding pause as a CSV line, latest start first, linking each pause to its feeding
 * through the feeding history id. Start and end times are written exactly as stored, with no
 * transformer call, so the file holds the raw stored values rather than formatted dates. Header
 * labels come from string resources.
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
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class PausesExporter extends CsvDataExporter {

    private final ExportDataTransformer transformer;

	public PausesExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
		super(context, progressUpdateListener);
        this.transformer = transformer;
		
		this.notesFormatter = new NotesFormatter();
	}

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
                // The explicit column list fixes positions 0 to 3 for the getString calls;
                // descending start_time puts the latest pause first.
                Cursor cursor = db.rawQuery("select id, start_time, end_time, feeding_history_id from feeding_pauses order by start_time desc", new String[]{});
                cursorList.add(cursor);
                // An empty table leaves the cursor after the last row, so no lines are written.
                cursor.moveToFirst();

                while( !cursor.isAfterLast() ){
                    String id = cursor.getString(0);
                    // Raw stored values: the CSV holds whatever form the table keeps for these
                    // times.
                    String startTime = cursor.getString(1);
                    String endTime = cursor.getString(2);
                    String feedingHistoryId = cursor.getString(3);

                    // Order matches the four labels from getHeaders.
                    writeNewLine(new String[] {id, startTime, endTime, feedingHistoryId});
                    cursor.moveToNext();
                }
                return null;
            }
        }, DatabaseAccessType.READ);
    }

	/**
	 * Each label is read from resources on every call, so the text follows the device locale; four
	 * labels in row order.
	 */
	protected String[] getHeaders() {
		return new String[] { context.getResources().getText(R.string.fileExport_table_header_id).toString(), 
								context.getResources().getText(R.string.fileExport_table_header_startTime).toString(), 
								context.getResources().getText(R.string.fileExport_table_header_endTime).toString(), 
								context.getResources().getText(R.string.fileExport_table_header_feedingHistoryId).toString() };
	}
}
