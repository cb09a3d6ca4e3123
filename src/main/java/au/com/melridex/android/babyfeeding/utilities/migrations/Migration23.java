/*
 * Adds a repeatingAlarm integer to feeding_notification_triggers. Existing rows, and new rows that
 * omit the column, read 0.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration23 implements MigrationTo {

    @Override
    public int toVersion() {
        return 23;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE feeding_notification_triggers ADD COLUMN repeatingAlarm INTEGER DEFAULT 0;");
    }

}
