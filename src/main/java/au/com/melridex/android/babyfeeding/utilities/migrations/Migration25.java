/*
 * Creates bottle_feeding_history_details, which holds integer ml and oz amounts and a measurement
 * type per row. Each row is tied to a feeding_histories row through feeding_history_id; the
 * versions 30 and 36 steps later rebuild this table by copying rows out of a renamed copy.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration25 implements MigrationTo {

    @Override
    public int toVersion() {
        return 25;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE bottle_feeding_history_details (id INTEGER PRIMARY KEY AUTOINCREMENT, ml INTEGER, oz INTEGER, measurement_type VARCHAR(10), feeding_history_id INTEGER," +
                "FOREIGN KEY(feeding_history_id) REFERENCES feeding_histories(id)" +
                ");");
    }

}
