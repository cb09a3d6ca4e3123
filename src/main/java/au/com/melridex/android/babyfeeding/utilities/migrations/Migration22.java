/*
 * Adds an integer active column to feeding_notification_triggers. SQLite gives every existing row
 * the default 1, and later inserts that leave the column out get 1 as well.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration22 implements MigrationTo {

    @Override
    public int toVersion() {
        return 22;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE feeding_notification_triggers ADD COLUMN active INTEGER DEFAULT 1;");
    }

}
