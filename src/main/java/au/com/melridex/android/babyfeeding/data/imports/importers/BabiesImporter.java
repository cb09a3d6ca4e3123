/*
 * Copies a comma-separated babies listing from the current zip entry into the babies table while
 * the process stays active. Each line after the header gives id, name, date of birth, type and an
 * optional gender. The name passes through NotesFormatter.parseFromBackup, and the date part of
 * the birth date is split into year, month and day. A row without a fifth column gets the MALE
 * gender name. Each row also updates the cached name through BabyDao and advances the progress
 * listener by one.
 */
package au.com.melridex.android.babyfeeding.data.imports.importers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.data.ProgressUpdateListener;
import au.com.melridex.android.babyfeeding.data.imports.ProcessStatus;
import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

public class BabiesImporter implements Importer {

    private final Context context;
    private NotesFormatter notesFormatter;

    public BabiesImporter(Context context) {
        this.context = context;
        this.notesFormatter = new NotesFormatter();
    }

    @Override
    public void doImport(ZipInputStream inputStream, ProcessStatus process, ProgressUpdateListener progressUpdateListener, SQLiteDatabase database) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // The first line is a header, so it is read and dropped.
        bufferedReader.readLine();

        String line;
        // When process stops being active, the loop ends and rows already inserted stay in the
        // table.
        while ((line = bufferedReader.readLine()) != null && process.isActive()) {
            // A negative limit keeps trailing empty fields, so "1,Sam,," still yields four entries
            // instead of two.
            String[] split = line.split(",", -10);
            String id = split[0];
            String name = notesFormatter.parseFromBackup(split[1]);
            String dateOfBirth = split[2];
            // Only the text before the first space is used, then split on hyphens: "2020-03-15
            // 00:00:00" gives year "2020", month "03" and day "15".
            String[] dateComponents = dateOfBirth.split(" ")[0].split("-");
            String year = dateComponents[0];
            String month = dateComponents[1];
            String day = dateComponents[2];
            String babyType = split[3];

            String gender;
            // Rows with only four fields have no gender column.
            if (split.length > 4) {
                gender = split[4];
            } else {
                gender = BabyGender.MALE.name();
            }

            // This runs on every row, so after the loop the cached name is the last imported
            // baby's name.
            BabyDao.setCachedName(context, name);

            // No column list is given, so the values bind to the table's columns in this exact
            // order.
            database.execSQL("insert into babies values (?, ?, ?, ?, ?, ?, ?)", new Object[]{id, name, babyType, gender, year, month, day});
            progressUpdateListener.incrementBy(1);
        }
    }

}
