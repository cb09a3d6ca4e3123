/*
 * Creates the vaccinations table and flags the loading screen as not needed.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class Migration70 implements MigrationTo {

    @Override
    public int toVersion() {
        return 70;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        // vaccination_time is declared LONG, which SQLite gives numeric affinity. completed
        // defaults to 0, so a row inserted without it reads 0.
        db.execSQL("CREATE TABLE vaccinations ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, "
                + "vaccination_time LONG, "
                + "completed INTEGER DEFAULT 0, "
                + "notes TEXT"
                + ");");

        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);
        registry.markLoadingScreenNotRequired();
    }
}
