/*
 * Creates two tables for solid feeds. solids_feeding_history_details holds a quantity and
 * measurement type per feeding_history_id, and solids_feeding_food_types lists food types per
 * solids_id. Neither table declares a foreign key, so SQLite does not check either link.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration39 implements MigrationTo {

    @Override
    public int toVersion() {
        return 39;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE solids_feeding_history_details (id INTEGER PRIMARY KEY AUTOINCREMENT, quantity VARCHAR(50), measurement_type VARCHAR(10), feeding_history_id INTEGER);");
        db.execSQL("CREATE TABLE solids_feeding_food_types (id INTEGER PRIMARY KEY AUTOINCREMENT, food_type VARCHAR(100), solids_id INTEGER);");
    }

}
