/*
 * Advances the schema to version 66 with an upgrade step that changes no tables and no stored
 * properties.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Migration66 implements MigrationTo {

    @Override
    public int toVersion() {
        return 66;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {

    }

}
