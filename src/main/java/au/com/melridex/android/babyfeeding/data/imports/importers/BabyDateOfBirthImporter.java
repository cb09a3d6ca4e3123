/*
 * Copies a date-of-birth listing from the current zip entry into babies_date_of_birth, one insert
 * for each line after the header. Reading stops at the end of the entry or once the process is no
 * longer active. Values are kept as strings and inserted in the file's column order: id, day,
 * month, year.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

public class BabyDateOfBirthImporter implements Importer {

    private final Context context;

    public BabyDateOfBirthImporter(Context context) {
        this.context = context;
    }

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // The header row is discarded.
        bufferedReader.readLine();

        String line;
        while ((line = bufferedReader.readLine()) != null && process.isActive()) {
            // Trailing empty fields are kept, so a blank year still exists as "". A row with fewer
            // than four fields throws ArrayIndexOutOfBoundsException out of doImport.
            String[] split = line.split(",", -10);
            String id = split[0];
            String day_of_the_month = split[1];
            String month_of_the_year = split[2];
            String year = split[3];
            // The values bind to the table's columns by position.
            database.execSQL("insert into babies_date_of_birth values (?, ?, ?, ?)", new Object[]{id, day_of_the_month, month_of_the_year, year});
            progressUpdateListener.incrementBy(1);
        }
    }

}
