/*
 * Moves the schema to version 71 with an empty upgrade step, leaving tables and stored properties
 * unchanged.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration71 implements MigrationTo {

    @Override
    public int toVersion() {
        return 71;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {

    }

}
