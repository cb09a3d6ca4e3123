/*
 * Version 67 alters no tables; its upgrade step only tells the application properties registry,
 * built from the given context, to mark the app as installed. The database handle is not used.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class Migration67 implements MigrationTo {

    @Override
    public int toVersion() {
        return 67;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);

        registry.markAsInstalled();
    }

}
