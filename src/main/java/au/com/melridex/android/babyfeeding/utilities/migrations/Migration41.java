/*
 * Adds a gender column to babies and, because the update has no where clause, sets it to MALE's
 * enum name on every existing row. Rows inserted later without a gender get NULL.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.baby.BabyGender;

public class Migration41 implements MigrationTo {
    @Override
    public int toVersion() {
        return 41;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE babies ADD COLUMN gender VARCHAR(20);");
        db.execSQL("update babies set gender = ?;", new Object[] {BabyGender.MALE.name()});
    }

}
