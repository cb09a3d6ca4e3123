/*
 * One schema step: the version it reaches, and the work run against the database to get there.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface MigrationTo {
    public int toVersion();

    public void onUpgrade(SQLiteDatabase db, Context context);
}
