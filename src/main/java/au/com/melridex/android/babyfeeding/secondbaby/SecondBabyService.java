/*
 * Switches which baby the app works on, reads the other baby's name, and deletes the current baby
 * when it is a secondary one. The selection lives in SelectedBabyRegistry. A switch writes the new
 * identifier and clears the cached skin and cached baby names so later reads follow the new baby,
 * then optionally reinitializes widgets. Deletion removes the baby's notifications, database and
 * registry entry, switches to the primary baby and rebuilds notification state.
 */
package au.com.melridex.android.babyfeeding.secondbaby;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyType;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.sticky.StickyNotificationInitializer;
import au.com.melridex.android.babyfeeding.client.android.utils.StartFeedBabyStickyNotifier;
import au.com.melridex.android.babyfeeding.client.android.widgets.GlobalWidgetSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.BabyNotificationHandler;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseAccessType;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommand;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseCommandExecutor;
import au.com.melridex.android.babyfeeding.utilities.db.FeedingHistoryTableOpenHelper;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

public class SecondBabyService {

    private final Context context;
    
    private final SelectedBabyRegistry selectedBabyRegistry;
    private final ApplicationPropertiesRegistryImpl registry;
    
    public SecondBabyService(Context context) {
        this.context = context;
        this.selectedBabyRegistry = new SelectedBabyRegistry(context);
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }
    
    /**
     * With the primary baby current this moves to the first sorted secondary identifier; with a
     * secondary baby current it moves to null, meaning the primary.
     */
    public void switchBaby() {
        String otherBabyIdentifier = selectedBabyRegistry.getOtherBabyIdentifier();
    
        switchTo(otherBabyIdentifier);
    }

    /**
     * Defaults to a foreground switch, so widgets are reinitialized.
     */
    public void switchTo(String newBabyIdentifier) {
        switchTo(newBabyIdentifier, true);
    }

    public void switchTo(String newBabyIdentifier, boolean foregroundSwitch) {
        String currentBabyIdentifier = selectedBabyRegistry.getCurrentBabyIdentifier();
        
        BabyIdControl currentBi = new BabyIdControl(currentBabyIdentifier);
        BabyIdControl newBi = new BabyIdControl(newBabyIdentifier);
        
        // Equivalence is decided by BabyIdControl rather than by string equality. An equivalent
        // target leaves the selection, caches and widgets untouched.
        if (currentBi.isEquivalentTo(newBi, context)) {
            FeedBabyLogger.d("Current BabyID [" + currentBabyIdentifier + "] is the same as new BabyID [" + newBabyIdentifier + "]. NO SWITCH IS REQUIRED.");
            return;
        }
    	
        // The new identifier is written before the caches are cleared, so whatever reloads them
        // next sees the new baby.
        selectedBabyRegistry.setCurrentBabyIdentifier(newBabyIdentifier);
        registry.clearCachedSkin();
        BabyDao.clearCacheNames();
        
        // Background callers pass false to skip widget reinitialization; the selection and caches
        // still change.
        if (foregroundSwitch) {
        	GlobalWidgetSynchronizer globalWidgetSynchronizer = new GlobalWidgetSynchronizer(context);
        	globalWidgetSynchronizer.initializeEverything();
            }
    }

    public String getOtherBabyName() {
        String otherBabyIdentifier = selectedBabyRegistry.getOtherBabyIdentifier();
        
        
        // The executor is opened for the other baby's identifier, so the query runs against that
        // baby's database, not the current one.
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context, BabyIdControl.FOR_ID(otherBabyIdentifier));
        return databaseCommandExecutor.execute(new DatabaseCommand<String>() {
            @Override
            public String execute(SQLiteDatabase database, List<Cursor> cursors) {
                Cursor cursor = database.rawQuery("select name from babies where type = ?", new String[] { BabyType.PRIMARY.name() });
                cursors.add(cursor);
                // Returns the trimmed name of the first PRIMARY-typed row in that database, or
                // null when there is none.
                return cursor.moveToFirst() ? cursor.getString(0).trim() : null;
            }
        }, DatabaseAccessType.READ);
    }
    
    public void deleteSecondBaby() {
        // A null current identifier means the primary baby, which is never deleted here.
        if (selectedBabyRegistry.isCurrentBabyPrimary()) {
            return;
        }
        
    	String currentBabyIdentifier = selectedBabyRegistry.getCurrentBabyIdentifier(); // Secondary baby
    	// Both identifiers are read before the registry is changed. When the current baby is
    	// secondary, the other identifier is null, which stands for the primary baby.
    	String remainingBabyIdentifier = selectedBabyRegistry.getOtherBabyIdentifier();
    	
    	BabyNotificationHandler babyNotificationHandler = BabyNotificationHandler.forOneBaby(context, BabyIdControl.FOR_ID(currentBabyIdentifier));
    	// Notifications are cleared while the baby's identifier and database still exist.
    	babyNotificationHandler.clear();
    	
        String databaseName = FeedingHistoryTableOpenHelper.createDatabaseNameFrom(currentBabyIdentifier);
        context.deleteDatabase(databaseName);
        
    	selectedBabyRegistry.removeBabyWithIdentifier(currentBabyIdentifier);
        
        // Runs after the registry update, so the switch compares the deleted identifier with the
        // surviving one and then clears the caches.
        switchTo(remainingBabyIdentifier); // Switch to surviving baby
        CachedBabyImage.clearAll();
        
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Every notification of the app is cancelled, then stickies are rebuilt and the start-feed
        // sticky is synced for the surviving baby.
        notificationManager.cancelAll();
        
        StickyNotificationInitializer stickyNotificationInitializer = new StickyNotificationInitializer(context);
        stickyNotificationInitializer.reInitializeAllStickies();
        
        StartFeedBabyStickyNotifier.sync(context);
    }
    
}
