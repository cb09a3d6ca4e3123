/*
 * Rebuilds the babies table with birthdate year, month and day columns. The values come from the
 * first row of babies_date_of_birth, or from the current date when that table has no rows. Only
 * the first old row whose type is PRIMARY is copied across, and the renamed old table is dropped
 * afterwards.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.baby.BabyType;

import org.joda.time.DateTime;

public class Migration64 implements MigrationTo {

    @Override
    public int toVersion() {
        return 64;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE babies rename to babies_Migration64;");
        db.execSQL("CREATE TABLE babies ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name VARCHAR(255), "
                + "type VARCHAR(255),"
                + "gender VARCHAR(20),"
                + "birthdate_year INTEGER, "
                + " birthdate_month INTEGER, "
                + " birthdate_day INTEGER "
                + " );");

        // These are the defaults used when babies_date_of_birth is empty; each part becomes a
        // string, for example month 7 becomes "7".
        DateTime chosenDate = new DateTime();
        String chosenDay = String.valueOf(chosenDate.getDayOfMonth());
        String chosenMonth = String.valueOf(chosenDate.getMonthOfYear());
        String chosenYear = String.valueOf(chosenDate.getYear());

        // Columns are read by position: 1 as day, 2 as month and 3 as year; column 0 is not read.
        Cursor cursor = db.rawQuery("select * from babies_date_of_birth", new String[]{});
        if (cursor.moveToFirst()) {
            chosenDay = cursor.getString(1);
            chosenMonth = cursor.getString(2);
            chosenYear = cursor.getString(3);
        }

        Cursor oldBabiesCursor = db.rawQuery("select * from babies_Migration64 where type = ?", new String[]{BabyType.PRIMARY.name()});
        if (oldBabiesCursor.moveToFirst()) {
            // Column 2 of the old table is skipped; the new row takes id, name, type and gender
            // from positions 0, 1, 3 and 4.
            String oldBabyIdId = oldBabiesCursor.getString(0);
            String oldBabyName = oldBabiesCursor.getString(1);
            String oldBabyType = oldBabiesCursor.getString(3);
            String oldBabyGender = oldBabiesCursor.getString(4);

            // Values are positional, so their order must match the CREATE TABLE column order
            // above: id, name, type, gender, then year, month, day.
            db.execSQL("INSERT INTO babies values(?, ?, ?, ?, ?, ?, ?)", new Object[] {oldBabyIdId,
                                                                                             oldBabyName,
                                                                                             oldBabyType,
                                                                                             oldBabyGender,
                                                                                             chosenYear,
                                                                                             chosenMonth,
                                                                                             chosenDay});

        }

        db.execSQL("drop table babies_Migration64;");

    }

}
