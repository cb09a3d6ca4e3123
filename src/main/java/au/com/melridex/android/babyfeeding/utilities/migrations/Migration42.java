/*
 * Creates medicines, holding a name, a colour code and an image blob, and medicine_records. Each
 * medicine record holds a time, a NUMERIC(10,2) quantity, a measurement type and notes. Records
 * point at a medicine through medicine_id, which has no declared foreign key.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration42 implements MigrationTo {

    @Override
    public int toVersion() {
        return 42;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE medicines (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(255), color_code varchar(255), image BLOB );");

        db.execSQL("CREATE TABLE medicine_records (id INTEGER PRIMARY KEY AUTOINCREMENT, measurement_time LONG, quantity NUMERIC(10,2), measurement_type VARCHAR(10), medicine_id INTEGER, notes TEXT);");
    }

}
