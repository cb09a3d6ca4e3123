/*
 * Creates feeding_pauses, each row holding a start and end time in numeric-affinity columns. A
 * pause links to a feeding_histories row by feeding_history_id, which is not declared NOT NULL and
 * so may be null.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration31 implements MigrationTo {

    @Override
    public int toVersion() {
        return 31;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE feeding_pauses (id INTEGER PRIMARY KEY AUTOINCREMENT, start_time LONG, end_time LONG," +
                "feeding_history_id INTEGER," +
                "FOREIGN KEY(feeding_history_id) REFERENCES feeding_histories(id)" +
                ");");
    }

}
