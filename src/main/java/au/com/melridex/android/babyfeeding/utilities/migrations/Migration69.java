/*
 * Version 69 alters no tables; its upgrade step only calls markInstallationDifferentiator on a
 * registry built from the context, and the database handle is not used.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class Migration69 implements MigrationTo {
    @Override
    public int toVersion() {
        return 69;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);
        registry.markInstallationDifferentiator();
    }
}
