/*
 * Rewrites the stored skin to a material skin when a theme has been chosen, then flags the loading
 * screen as not needed; the database handle is not used.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class Migration68 implements MigrationTo {

    @Override
    public int toVersion() {
        return 68;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, Context context) {
        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);

        // The skin is read and rewritten only when the registry reports a chosen theme; the
        // loading-screen flag below is set either way.
        if (registry.hasChosenPreferredTheme()) {
            migrateIfRequired(registry);
        }

        registry.markLoadingScreenNotRequired();
    }

    private void migrateIfRequired(ApplicationPropertiesRegistry registry) {
        ApplicationSkin applicationSkin = registry.skin();

        // Three skins map one to one, for example SKY_BLUE becomes MATERIAL_LIGHT_BLUE; any other
        // skin is left as it was saved. DESERT_OASIS is the last case, so having no break there
        // changes nothing.
        switch (applicationSkin) {
            case SKY_BLUE: {
                registry.saveSkin(ApplicationSkin.MATERIAL_LIGHT_BLUE);
                break;
            }

            case PURE_GREEN: {
                registry.saveSkin(ApplicationSkin.MATERIAL_TEAL);
                break;
            }

            case DESERT_OASIS: {
                registry.saveSkin(ApplicationSkin.MATERIAL_ORANGE);
            }
        }
    }

}
