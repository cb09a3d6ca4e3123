/*
 * Starts a new baby: its identifier is the current epoch time in milliseconds. That identifier is
 * made current and recorded as secondary, then database initialization runs and cached baby names
 * are cleared.
 */
package au.com.melridex.android.babyfeeding.secondbaby;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseInitializer;

public class SecondBabyCreationUtil {

    public static void createNewBaseline(Context context) {
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        
        String newBabyIdentifier = String.valueOf(System.currentTimeMillis());
        selectedBabyRegistry.setCurrentBabyIdentifier(newBabyIdentifier);
        selectedBabyRegistry.addSecondaryBabyIdentifier(newBabyIdentifier);
        
        DatabaseInitializer.initialize(context);
        BabyDao.clearCacheNames();
    }
    
}
