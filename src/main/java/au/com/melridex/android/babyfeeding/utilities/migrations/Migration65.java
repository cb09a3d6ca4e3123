/*
 * Adds the pumping_time_end and uses_timer columns to PUMPINGS, then sets each existing row's end
 * time equal to its pumping_time, and flags the loading screen as not needed.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class Migration65 implements MigrationTo {

    @Override
    public int toVersion() {
        return 65;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        db.execSQL("ALTER TABLE PUMPINGS ADD COLUMN pumping_time_end LONG DEFAULT NULL;");
        db.execSQL("ALTER TABLE PUMPINGS ADD COLUMN uses_timer INTEGER DEFAULT 0;");

        // Existing rows get a zero-length duration because start and end hold the same value, and
        // uses_timer stays at its default of 0. An empty table skips the loop, since isAfterLast
        // is true when there are no rows.
        Cursor cursor = db.rawQuery("select id, pumping_time from PUMPINGS", new String[]{});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            String pumpingTime = cursor.getString(1);
            db.execSQL("update PUMPINGS set pumping_time_end = ? where id = ?", new Object[]{pumpingTime, id});
            cursor.moveToNext();
        }

        markFinished(context);
    }

    private void markFinished(Context context) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        applicationPropertiesRegistry.markLoadingScreenNotRequired();
    }

}
