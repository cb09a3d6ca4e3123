/*
 * Exports pumping sessions, newest first, as CSV lines that end with a derived duration. Start and
 * end times are stored as epoch milliseconds: the transformer formats them for display, while the
 * raw values go to getDurationInMinutes. The uses_timer flag decides how the end time is found, so
 * untimed entries, unfinished timed entries and finished timed entries each give a different
 * finished time and span. Headers come from string resources in the same ten-column order each row
 * is written.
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

import java.util.Date;
import java.util.List;

public class PumpingsExporter extends CsvDataExporter {

	private final ExportDataTransformer transformer;
	
	public PumpingsExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
		super(context, progressUpdateListener);
		this.transformer = transformer;
	}

    @Override
    protected void exportData(ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        databaseCommandExecutor.execute(new DatabaseCommand<Object>() {
            public Object execute(SQLiteDatabase db, List<Cursor> cursorList) {
                // Positions 0 to 8 in this column list are what the getString and getInt indexes
                // below read; descending pumping_time puts the latest session first.
                Cursor cursor = db.rawQuery("select id, pumping_time, pumping_side, quantity, measurement_type, notes, bottle_feed_id, pumping_time_end, uses_timer from pumpings order by pumping_time desc", new String[]{});
                cursorList.add(cursor);
                // An empty table leaves the cursor after the last row, so no lines are written.
                cursor.moveToFirst();

                while( !cursor.isAfterLast() ){
                    String id = cursor.getString(0);
                    String rawStartTime = cursor.getString(1);
                    // Long.parseLong throws NumberFormatException on a NULL or non-numeric start,
                    // stopping the export, so the start must be stored as epoch milliseconds.
                    Date startTime = new Date(Long.parseLong(rawStartTime));
                    String pumpingTime = transformer.formatTimeString(rawStartTime);
                    String pumpingSide = cursor.getString(2);
                    String quantity = cursor.getString(3);
                    String measurementType = cursor.getString(4);
                    String notes = transformer.formatNote(cursor.getString(5));
                    String bottleFeedId = cursor.getString(6);

                    Date endTime;
                    String formattedTimeFinished;

                    // Read as a number only to choose the branch below; column 8 is read again as
                    // text for the output.
                    int usesTimerInt = cursor.getInt(8);

                    String endTimeValue = cursor.getString(7);

                    // Untimed entry: the end equals the start, so the duration is taken over a
                    // zero span and the finished column repeats the start time.
                    if( usesTimerInt == 0 ){
                        endTime = startTime;
                        formattedTimeFinished = pumpingTime;

                    } else if( endTimeValue == null ){
                        // Timed entry with no end yet: the span runs to the moment of export, so a
                        // session started 30 minutes earlier gives a 30-minute span, while the
                        // finished column stays blank.
                        endTime = new Date();
                        formattedTimeFinished = "";
                    } else {
                        // Finished timed entry: the stored end is parsed for the span and
                        // formatted from the same column 7 string for display.
                        endTime = new Date(Long.parseLong(endTimeValue));
                        formattedTimeFinished = transformer.formatTimeString(cursor.getString(7));
                    }

                    // Turns the chosen end back into millisecond text because getDurationInMinutes
                    // takes both ends as strings.
                    String rawEndTimeForDurationCalculation = String.valueOf(endTime.getTime());

                    // The flag is written as its stored text, not as the int read above.
                    String usesTimer = cursor.getString(8);


                    String durationInMinutes = getDurationInMinutes(rawStartTime, rawEndTimeForDurationCalculation);

                    // Replaces the stored measurement code with display text after the raw read.
                    measurementType = transformer.formatPumpingMeasurementType(measurementType);

                    // Order matches getHeaders, with the derived duration as the last column.
                    writeNewLine(new String[] {id, pumpingTime, pumpingSide, quantity, measurementType, notes, bottleFeedId, formattedTimeFinished, usesTimer, durationInMinutes});
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);

	}

	/**
	 * Each label is read from resources on every call, giving ten localized labels in row order.
	 */
	protected String[] getHeaders() {
		return new String[] { context.getResources().getText(R.string.fileExport_table_header_id).toString(),
								context.getResources().getText(R.string.fileExport_pumpings_table_header_time).toString(),
								context.getResources().getText(R.string.fileExport_pumpings_table_header_side).toString(),
								context.getResources().getText(R.string.fileExport_pumpings_table_header_quantity).toString(),
								context.getResources().getText(R.string.fileExport_pumpings_table_header_measurement_type).toString(),
								context.getResources().getText(R.string.fileExport_pumpings_table_header_notes).toString(),
								context.getResources().getText(R.string.fileExport_pumpings_table_header_bottle_feed_id).toString(),
								context.getResources().getText(R.string.fileExport_pumpings_table_header_finished_time).toString(),
								context.getResources().getText(R.string.fileExport_pumpings_table_header_uses_timer).toString(),
									context.getResources().getText(R.string.fileExport_pumpings_table_header_duration).toString()
		};
	}
}
