/*
 * Creates baby_images, where each row stores an image blob and a type string and points at a
 * babies row through baby_id, the table created at version 28.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration29 implements MigrationTo {

    @Override
    public int toVersion() {
        return 29;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE baby_images (id INTEGER PRIMARY KEY AUTOINCREMENT, type VARCHAR(255), image BLOB, baby_id INTEGER, FOREIGN KEY(baby_id) REFERENCES babies(id));");
    }

}
