/*
 * Creates sleepings, with a start and end time per row in LONG columns; the version-35 step adds a
 * note column to it.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration34 implements MigrationTo {

    @Override
    public int toVersion() {
        return 34;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE sleepings (id INTEGER PRIMARY KEY AUTOINCREMENT, start_time LONG, end_time LONG );");
    }

}
