/*
 * Writes each row of the babies table as one CSV line through CsvDataExporter.writeNewLine, inside
 * a read-only command run by DatabaseCommandExecutor. The name is passed through the inherited
 * notesFormatter, and the year, month and day columns are merged into one birth-date cell. The
 * cells are ordered to match getHeaders, whose line CsvDataExporter writes before this method
 * runs.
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

import java.text.MessageFormat;
import java.util.List;

public class BabiesExporter extends CsvDataExporter {

    private ExportDataTransformer transformer;

    public BabiesExporter(Context context,
                          ProgressUpdateListener listener,
                          ExportDataTransformer transformer) {
        super(context, listener);
        this.transformer = transformer;
    }

    @Override
    protected void exportData(final ProgressUpdateListener listener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> openedCursors) {
                // Columns are read by index from select *, so the positions below depend on the
                // babies table keeping its column order.
                Cursor cursor = database.rawQuery("select * from babies", new String[]{});
                // The cursor is added to openedCursors rather than being closed in this method.
                openedCursors.add(cursor);
                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // never runs and the output holds only the header line.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String name = notesFormatter.formatForBackup(cursor.getString(1));
                    String babyType = cursor.getString(2);
                    String gender = cursor.getString(3);
                    String year = cursor.getString(4);
                    int month = cursor.getInt(5);
                    int day = cursor.getInt(6);

                    // Month and day are left-padded to two digits, so month 3 becomes "03" while
                    // 11 stays "11".
                    String monthAsString;
                    if (month < 10) {
                        monthAsString = "0" + String.valueOf(month);
                    } else {
                        monthAsString = String.valueOf(month);
                    }

                    String dayAsString;
                    if (day < 10) {
                        dayAsString = "0" + String.valueOf(day);
                    } else {
                        dayAsString = String.valueOf(day);
                    }

                    // The year is read as a String, so MessageFormat inserts it as stored; an int
                    // would get number formatting such as grouping separators. The time part is
                    // always midnight.
                    String dateOfBirth = MessageFormat.format("{0}-{1}-{2} 00:00:00", year, monthAsString, dayAsString);

                    // The birth date goes third, ahead of babyType and gender, although it is
                    // built from the last three columns read.
                    writeNewLine(new String[] { id, name, dateOfBirth, babyType, gender });
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        return new String[] {"id", "name", "birthDate", "babyType", "gender"};
    }
}
