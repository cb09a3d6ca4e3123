/*
 * Creates a table with the same column layout as bottle_feeding_history_details under another name
 * and drops it straight away. The step leaves no table behind and changes no stored data.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration26 implements MigrationTo {

    @Override
    public int toVersion() {
        return 26;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE temporary_bugger (id INTEGER PRIMARY KEY AUTOINCREMENT, ml INTEGER, oz INTEGER, measurement_type VARCHAR(10), feeding_history_id INTEGER," +
                "FOREIGN KEY(feeding_history_id) REFERENCES feeding_histories(id)" +
                ");");
        db.execSQL("drop table temporary_bugger;");
    }

}
