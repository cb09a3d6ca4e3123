/*
 * Adds a free-text column to three tables, and existing rows get NULL since no default is given.
 * Excretions gets notes, while sleepings and feeding_histories get note, and queries must use
 * those exact names.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration35 implements MigrationTo {

    @Override
    public int toVersion() {
        return 35;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE excretions ADD COLUMN notes TEXT;");
        db.execSQL("ALTER TABLE sleepings ADD COLUMN note TEXT;");
        db.execSQL("ALTER TABLE feeding_histories ADD COLUMN note TEXT;");
    }

}
