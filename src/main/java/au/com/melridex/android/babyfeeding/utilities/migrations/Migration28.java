/*
 * Creates the babies table and inserts one PRIMARY baby with an empty name and a birthdate one
 * minute before the upgrade runs, so the table holds a row once this step completes.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.baby.BabyType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;

import org.joda.time.DateTime;

public class Migration28 implements MigrationTo {

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    @Override
    public int toVersion() {
        return 28;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE babies (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(255), birthdate DATE, type VARCHAR(255) );");
        // The values are given by position with no column list, so they must match the four
        // columns just created: NULL id, name, birthdate in formatForSql form, then type.
        db.execSQL("insert into babies values (NULL, '', '" + FORMATTER.formatForSql(new DateTime().minusMinutes(1).toDate()) + "', '" + BabyType.PRIMARY.name() + "');");
    }

}
