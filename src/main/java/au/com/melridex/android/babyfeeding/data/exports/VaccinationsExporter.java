/*
 * Exports vaccinations as CSV rows, earliest scheduled time first. For each row a read-only
 * command formats the time, note and name through the supplied ExportDataTransformer. It also
 * derives a localised status from the completed flag and the current clock. It then writes id,
 * time, name, status, the raw completed value and notes via writeNewLine, and getHeaders returns
 * six localised titles in the same order.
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

public class VaccinationsExporter extends CsvDataExporter {

    private final ExportDataTransformer transformer;

    public VaccinationsExporter(Context context, ProgressUpdateListener progressUpdateListener, ExportDataTransformer transformer) {
        super(context, progressUpdateListener);
        this.transformer = transformer;
    }

    @Override
    protected void exportData(final ProgressUpdateListener progressUpdateListener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select id, name, vaccination_time, completed, notes from vaccinations order by vaccination_time ASC", new String[] {});
                cursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String nameRaw = cursor.getString(1);
                    // Column 2 is read twice: as a long for the status comparison, and as a string
                    // for the transformer, which receives the unconverted stored text.
                    long vaccinationTimeLong = cursor.getLong(2);
                    String vaccinationTime = transformer.formatTimeString(cursor.getString(2));
                    String completed = cursor.getString(3);
                    // Column 3 is likewise read as text for the output and as an int for the
                    // status check.
                    int completedInt = cursor.getInt(3);

                    String notes = transformer.formatNote(cursor.getString(4));
                    String formatName = transformer.formatMedicineName(nameRaw);

                    String status;

                    // A completed flag of 1 wins regardless of date. Otherwise the stored time,
                    // compared as epoch milliseconds with System.currentTimeMillis, separates
                    // missed from upcoming. Example: completed 0 with a time one hour before now
                    // gives missed, and completed 0 with a time one day after now gives upcoming.
                    if (completedInt == 1) {
                        status = context.getResources().getString(R.string.mainVaccinationActivity_tab_header_vaccinated);
                    } else if (vaccinationTimeLong < System.currentTimeMillis()) {
                        status = context.getResources().getString(R.string.mainVaccinationActivity_tab_header_missed);
                    } else {
                        status = context.getResources().getString(R.string.mainVaccinationActivity_tab_header_upcoming);
                    }

                    // Both the derived status and the raw completed value are written, in the
                    // order getHeaders lists.
                    writeNewLine(new String[] {
                           id,
                           vaccinationTime,
                           formatName,
                           status,
                           completed,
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
        return new String[] {
                context.getResources().getText(R.string.fileExport_table_header_id).toString(),
                context.getResources().getText(R.string.fileExport_vaccinations_table_header_time).toString(),
                context.getResources().getText(R.string.fileExport_vaccinations_table_header_name).toString(),
                context.getResources().getText(R.string.fileExport_vaccinations_table_header_status).toString(),
                context.getResources().getText(R.string.fileExport_vaccinations_table_header_complete).toString(),
                context.getResources().getText(R.string.fileExport_vaccinations_table_header_notes).toString()
        };
    }
}
