/*
 * Moves the schema to version 32 without touching any table or row; onUpgrade has an empty body.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration32 implements MigrationTo {

    @Override
    public int toVersion() {
        return 32;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        // does nothing
    }

}
