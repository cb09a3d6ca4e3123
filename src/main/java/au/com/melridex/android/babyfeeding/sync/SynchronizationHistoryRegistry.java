/*
 * Persists the latest sync outcome for each baby in SharedPreferences and rebuilds it as a
 * SynchronizationHistory. success and error overwrite the same keys, so only the most recent
 * attempt is kept. A separate finished-status key is written by setKeyLastSyncFinishedStatus and
 * read by isLastSyncFinished, which LocalChangesCache consults. For non-primary babies every key
 * gets the current baby's identifier appended, so the baby selected at call time decides which
 * record is read or written.
 */
package au.com.melridex.android.babyfeeding.sync;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;

import java.util.Date;

public class SynchronizationHistoryRegistry {

    /**
     * Protected, so subclasses in the package can open the same preferences file.
     */
    protected static final String PREFERENCE_FILE = "au.com.veltelor.android.babyfeeding.client.android.SynchronizationHistoryRegistryPreferenceFile";

    private static final String KEY_HAS_SYNCED = "SynchronizationHistoryRegistry.KEY_HAS_SYNCED";
    private static final String KEY_IS_SUCCESS = "SynchronizationHistoryRegistry.KEY_IS_SUCCESS";
    /**
     * The stored key text says ERROR_MESSAGE, but it also holds success messages. Changing the
     * text would orphan values already saved.
     */
    private static final String KEY_MESSAGE = "SynchronizationHistoryRegistry.KEY_ERROR_MESSAGE";
    private static final String KEY_TIMESTAMP = "SynchronizationHistoryRegistry.KEY_TIMESTAMP";
    private static final String KEY_ACTION = "SynchronizationHistoryRegistry.KEY_ACTION";
    private static final String KEY_LAST_SYNCED_VERSION = "SynchronizationHistoryRegistry.KEY_LAST_SYNCED_VERSION";
    private static final String KEY_LAST_SYNC_FINISHED_STATUS = "SynchronizationHistoryRegistry.KEY_LAST_SYNC_FINISHED_STATUS";

    private final SelectedBabyRegistry selectedBabyRegistry;

    protected final Context context;

    public SynchronizationHistoryRegistry(Context context) {
        this.context = context;
        this.selectedBabyRegistry = new SelectedBabyRegistry(context);
    }

    private SharedPreferences getPreferences() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, 0);
        return preferences;
    }

    /**
     * A missing key defaults to FINISHED, so a baby that never synced reads as finished. valueOf
     * throws IllegalArgumentException if the stored text is not an enum constant name.
     */
    public SyncLastFinishedStatus isLastSyncFinished() {
        SharedPreferences preferences = getPreferences();
        String statusAsString = preferences.getString(getBabySpecificKeyFor(KEY_LAST_SYNC_FINISHED_STATUS), SyncLastFinishedStatus.FINISHED.name());
        return SyncLastFinishedStatus.valueOf(statusAsString);
    }

    public void setKeyLastSyncFinishedStatus(SyncLastFinishedStatus status) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(getBabySpecificKeyFor(KEY_LAST_SYNC_FINISHED_STATUS), status.name());
        edit.commit();
    }

    /**
     * Returns null until success or error has been called for the current baby, because only those
     * two methods set KEY_HAS_SYNCED.
     */
    public SynchronizationHistory getLatest() {
        SharedPreferences preferences = getPreferences();
        boolean hasSynced = preferences.getBoolean(getBabySpecificKeyFor(KEY_HAS_SYNCED), false);
        if (!hasSynced) {
            return null;
        }

        boolean success = preferences.getBoolean(getBabySpecificKeyFor(KEY_IS_SUCCESS), true);
        String message = preferences.getString(getBabySpecificKeyFor(KEY_MESSAGE), "");
        // If the timestamp is missing, the current time at read is used instead.
        long timestamp = preferences.getLong(getBabySpecificKeyFor(KEY_TIMESTAMP), System.currentTimeMillis());
        // If only error has ever been called, this key was never written, so the version date is
        // the time of this read.
        long lastSynchronizedVersion = preferences.getLong(getBabySpecificKeyFor(KEY_LAST_SYNCED_VERSION), System.currentTimeMillis());
        String action = preferences.getString(getBabySpecificKeyFor(KEY_ACTION), SynchronizationActionType.SAVE_TO_SERVER.name());

        return new SynchronizationHistory(new Date(timestamp), message, success, SynchronizationActionType.valueOf(action), new Date(lastSynchronizedVersion));
    }

    /**
     * serverVersion must be non-null. putLong takes a primitive long, so unboxing a null throws
     * NullPointerException before anything is committed.
     */
    public void success(String message, SynchronizationActionType actionType, Long serverVersion) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(getBabySpecificKeyFor(KEY_MESSAGE), message);
        edit.putBoolean(getBabySpecificKeyFor(KEY_IS_SUCCESS), true);
        edit.putBoolean(getBabySpecificKeyFor(KEY_HAS_SYNCED), true);
        edit.putLong(getBabySpecificKeyFor(KEY_TIMESTAMP), System.currentTimeMillis());
        // Read back by getLatest as the history's yourVersionTimestamp.
        edit.putLong(getBabySpecificKeyFor(KEY_LAST_SYNCED_VERSION), serverVersion);
        edit.putString(getBabySpecificKeyFor(KEY_ACTION), actionType.name());
        edit.commit();
    }

    /**
     * Leaves KEY_LAST_SYNCED_VERSION untouched, so the server version from the last success
     * survives a failure. A null message is stored as an empty string.
     */
    public void error(String message, SynchronizationActionType actionType) {
        if (message == null) {
            message = "";
        }
        // replaceAll treats its first argument as a regex. Matching is case-sensitive, e.g. "x
        // feedbaby y" becomes "x ********** y", while "FeedBaby" is left unchanged.
        message = message.replaceAll("feedbaby", "**********");

        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(getBabySpecificKeyFor(KEY_MESSAGE), message);
        edit.putBoolean(getBabySpecificKeyFor(KEY_IS_SUCCESS), false);
        edit.putBoolean(getBabySpecificKeyFor(KEY_HAS_SYNCED), true);
        edit.putLong(getBabySpecificKeyFor(KEY_TIMESTAMP), System.currentTimeMillis());
        edit.putString(getBabySpecificKeyFor(KEY_ACTION), actionType.name());
        // commit is synchronous, so getLatest called right after sees the error record.
        edit.commit();
    }

    /**
     * Same suffix scheme as LocalChangesCache, so both classes address the same baby for a given
     * selection.
     */
    private String getBabySpecificKeyFor(String key) {
        if (selectedBabyRegistry.isCurrentBabyNotPrimary()) {
            String currentBabyIdentifier = selectedBabyRegistry.getCurrentBabyIdentifier();
            key += currentBabyIdentifier;
        }
        return key;
    }


}
