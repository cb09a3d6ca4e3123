/*
 * Creates growths, one row per measurement. Each row holds a time, weight, height and head as text
 * of up to 20 characters, the length and weight units, and notes, so every record carries its own
 * units.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration40 implements MigrationTo {
    @Override
    public int toVersion() {
        return 40;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE growths (id INTEGER PRIMARY KEY AUTOINCREMENT, measurement_time LONG, weight VARCHAR(20), height VARCHAR(20), head VARCHAR(20), " +
                "length_unit VARCHAR(30), weight_unit VARCHAR(30), notes TEXT);");
    }
}
