/*
 * Keeps a per-baby flag in SharedPreferences that records whether local data changed since the
 * last sync. changed sets the flag and reset clears it. hasLocalChanges also reports true when
 * SynchronizationHistoryRegistry says the last sync did not finish. All three methods lock on the
 * class object, so calls from separate instances are serialised.
 */
package au.com.melridex.android.babyfeeding.sync;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;

public class LocalChangesCache {

    private static final String PREFERENCE_FILE = "au.com.exampledev.android.babyfeeding.sync.LocalChangesCache";
    private static final String KEY_HAS_LOCAL_CHANGES = "LocalChangesCache.KEY_HAS_LOCAL_CHANGES";

    private final SynchronizationHistoryRegistry synchronizationHistoryRegistry;
    private final SelectedBabyRegistry selectedBabyRegistry;
    protected final Context context;

    public LocalChangesCache(Context context) {
        this.context = context;
        this.synchronizationHistoryRegistry = new SynchronizationHistoryRegistry(context);
        this.selectedBabyRegistry = new SelectedBabyRegistry(context);
    }

    /**
     * Example: the flag is false and the stored status is NOT_FINISHED, so this returns true. The
     * flag is false and the status is FINISHED, or was never stored and so defaults to FINISHED,
     * so this returns false. A true flag returns at once without reading the history.
     */
    public boolean hasLocalChanges() {
        synchronized (LocalChangesCache.class) {
            SharedPreferences preferences = getPreferences();
            boolean hasLocalChanges = preferences.getBoolean(getBabySpecificKeyFor(KEY_HAS_LOCAL_CHANGES), false);
            if (hasLocalChanges) {
                return hasLocalChanges;
            }

            boolean lastSyncWasUnsuccessful = !synchronizationHistoryRegistry.isLastSyncFinished().isFinished();
            return lastSyncWasUnsuccessful;
        }
    }

    public void reset() {
        synchronized (LocalChangesCache.class) {
            SharedPreferences preferences = getPreferences();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(getBabySpecificKeyFor(KEY_HAS_LOCAL_CHANGES), false);
            // commit writes synchronously, so the cleared value is persisted before the lock is
            // released.
            edit.commit();
        }
    }

    public void changed() {
        synchronized (LocalChangesCache.class) {
            SharedPreferences preferences = getPreferences();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(getBabySpecificKeyFor(KEY_HAS_LOCAL_CHANGES), true);
            edit.commit();
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, 0);
    }

    /**
     * The primary baby uses the bare key. Any other baby gets its identifier appended, e.g. key +
     * "2" for an identifier of "2", giving each baby its own flag.
     */
    private String getBabySpecificKeyFor(String key) {
        if (selectedBabyRegistry.isCurrentBabyNotPrimary()) {
            String currentBabyIdentifier = selectedBabyRegistry.getCurrentBabyIdentifier();
            key += currentBabyIdentifier;
        }
        return key;
    }
}
