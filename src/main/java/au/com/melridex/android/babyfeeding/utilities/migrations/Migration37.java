/*
 * Creates pumpings, storing per session a time, a side, a text quantity, a measurement type, notes
 * and a bottle_feed_id. No foreign key is declared on bottle_feed_id, so SQLite checks it against
 * no table.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration37 implements MigrationTo {

    @Override
    public int toVersion() {
        return 37;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE pumpings (id INTEGER PRIMARY KEY AUTOINCREMENT, pumping_time LONG, pumping_side VARCHAR(50), quantity VARCHAR(50), measurement_type VARCHAR(10), bottle_feed_id INTEGER,notes TEXT);");
    }

}
