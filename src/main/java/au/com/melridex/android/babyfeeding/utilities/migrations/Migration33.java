/*
 * Creates excretions, storing per row a time in a LONG column and a type of up to 255 characters;
 * the version-35 step adds a notes column to it.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration33 implements MigrationTo {

    @Override
    public int toVersion() {
        return 33;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE excretions (id INTEGER PRIMARY KEY AUTOINCREMENT, excretion_time LONG, type VARCHAR(255) );");
    }

}
