/*
 * Creates the temperatures table at version 72; the reading and its unit are stored as text, with
 * recorded_time as a LONG column beside free-form notes.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration72 implements MigrationTo {

    @Override
    public int toVersion() {
        return 72;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE temperatures ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "temperature varchar(255), "
                + "unit_type varchar(255), "
                + "recorded_time LONG, "
                + "notes TEXT "
                + ");");
    }

}
