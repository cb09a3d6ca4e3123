/*
 * Copies every row of the babies_date_of_birth table into the CSV as four text cells, using the
 * same read-only command pattern as the other exporters. Unlike BabiesExporter, the day, month and
 * year are written as stored, in separate cells with no padding or merging, in the order
 * getHeaders declares.
 */
package au.com.melridex.android.babyfeeding.data.exports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;

import java.util.List;

public class BabyDateOfBirthExporter extends CsvDataExporter {

    public BabyDateOfBirthExporter(Context context, ProgressUpdateListener listener) {
        super(context, listener);
    }

    @Override
    protected void exportData(final ProgressUpdateListener listener) {
        DatabaseCommandExecutor executor = new DatabaseCommandExecutor(this.context);
        executor.execute(new DatabaseCommand<Object>() {
            @Override
            public Object execute(SQLiteDatabase database, List<Cursor> openedCursors) {
                // Every column comes back as a string by index from select *. An empty table
                // leaves only the header line that exportTo wrote earlier.
                Cursor cursor = database.rawQuery("select * from babies_date_of_birth", new String[]{});
                openedCursors.add(cursor);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String dayOfTheMonth = cursor.getString(1);
                    String monthOfTheYear = cursor.getString(2);
                    String year = cursor.getString(3);

                    writeNewLine(new String[] { id, dayOfTheMonth, monthOfTheYear, year });
                    cursor.moveToNext();
                }

                return null;
            }
        }, DatabaseAccessType.READ);
    }

    @Override
    protected String[] getHeaders() {
        return new String[] {"id", "day_of_the_month", "month_of_the_year", "year"};
    }
}
