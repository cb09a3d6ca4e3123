/*
 * Creates the teeth table at version 73, holding a tooth position as text, a LONG recorded_time
 * and notes, with an autoincrementing id as key.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration73 implements MigrationTo {

    @Override
    public int toVersion() {
        return 73;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE teeth ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tooth_position varchar(255), "
                + "recorded_time LONG, "
                + "notes TEXT "
                + ");");
    }

}
