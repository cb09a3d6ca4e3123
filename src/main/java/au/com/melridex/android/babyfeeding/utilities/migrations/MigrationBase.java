/*
 * Creates the first schema, version 1: feeding_histories with a breast side and start and end
 * times, and feeding_notifications, whose feeding_history_id column references feeding_histories
 * by id.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MigrationBase implements MigrationTo {

    @Override
    public int toVersion() {
        return 1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE feeding_histories (id INTEGER PRIMARY KEY AUTOINCREMENT, breast VARCHAR(5), start_time DATE, end_time DATE);");
        db.execSQL("CREATE TABLE feeding_notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, time DATE, type VARCHAR(50), feeding_history_id INTEGER,FOREIGN KEY(feeding_history_id) REFERENCES feeding_histories(id));");
    }

}
