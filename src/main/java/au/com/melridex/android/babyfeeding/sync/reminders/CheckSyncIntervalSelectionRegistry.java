/*
 * Stores sync-reminder settings in one private SharedPreferences file and decides whether a
 * throttled sync may run again. Each setter writes one key and commits at once, and each getter
 * reads that key back with a fixed default when it is absent. Three keys (last sync finish time,
 * last checked time and action type) go through getBabySpecificKeyFor, so each non-primary baby
 * gets its own value. The interval, connection type, aggressive and in-progress settings are
 * shared by all babies. markSyncAsFinished feeds isThrottledAllowedToSyncAgain, and markAsChecked
 * feeds getLastCheckedTime.
 */
package au.com.melridex.android.babyfeeding.sync.reminders;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;

import java.util.Date;

public class CheckSyncIntervalSelectionRegistry {

    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * Six hours, which is 21,600,000 ms; this is the minimum gap isThrottledAllowedToSyncAgain
     * requires after the last finished sync.
     */
    private static final long DURATION_BETWEEN_THROTTLED_SYNCS = 6 * ONE_HOUR;


    private static final String PREFERENCE_FILE = "au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncIntervalSelectionRegistry";

    private static final String KEY_CHECK_SYNC_INTERVAL = "CheckSyncIntervalSelectionRegistry.KEY_CHECK_SYNC_INTERVAL";

    private static final String KEY_LAST_CHECKED_TIME = "CheckSyncIntervalSelectionRegistry.KEY_LAST_CHECKED_TIME";

    private static final String KEY_AUTO_SYNC_WHEN_IN_PROGRESS = "CheckSyncIntervalSelectionRegistry.KEY_AUTO_SYNC_WHEN_IN_PROGRESS";

    private static final String KEY_CHECK_SYNC_ACTION_TYPE = "CheckSyncIntervalSelectionRegistry.KEY_CHECK_SYNC_ACTION_TYPE";

    private static final String KEY_ACCEPTABLE_CONNECTION_TYPE = "CheckSyncIntervalSelectionRegistry.KEY_ACCEPTABLE_CONNECTION_TYPE";

    private static final String KEY_LAST_SYNC_FINISHED_TIME_IN_MILLISECONDS_FROM_EPOCH = "CheckSyncIntervalSelectionRegistry.KEY_LAST_SYNC_FINISHED_TIME_IN_MILLISECONDS_FROM_EPOCH";

    private static final String KEY_SYNC_AGGRESSIVELY = "CheckSyncIntervalSelectionRegistry.KEY_SYNC_AGGRESSIVELY";

    /**
     * Consulted on every baby-specific read and write, so whichever baby is current at call time
     * decides which keys are touched.
     */
    private final SelectedBabyRegistry         selectedBabyRegistry;
    protected final Context                    context;

    public CheckSyncIntervalSelectionRegistry(Context context) {
        this.context = context;
        this.selectedBabyRegistry = new SelectedBabyRegistry(context);
    }

    public long getDurationBetweenThrottledSyncs() {
        return DURATION_BETWEEN_THROTTLED_SYNCS;
    }

    public Long getLastSyncFinishedTimeInMillisecondsFromEpoch() {
        // Defaults to 0 when no sync has finished for the current baby, so the throttle check
        // treats it as long expired.
        return getPreferences().getLong(getBabySpecificKeyFor(KEY_LAST_SYNC_FINISHED_TIME_IN_MILLISECONDS_FROM_EPOCH), 0L);
    }

    public boolean isThrottledAllowedToSyncAgain() {
        Long lastSyncTime = getLastSyncFinishedTimeInMillisecondsFromEpoch();
        // Example: a sync that finished at T ms gives T + 21,600,000; with the 0 default this is
        // six hours after the epoch, which is already in the past.
        long timeAtWhichCanSyncAgainInMillis = lastSyncTime + getDurationBetweenThrottledSyncs();

        long now = System.currentTimeMillis();
        // The comparison is strictly greater, so exactly at the six-hour mark the answer is still
        // false, and one millisecond later it is true.
        return now - timeAtWhichCanSyncAgainInMillis > 0;
    }

    public void markSyncAsFinished() {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putLong(getBabySpecificKeyFor(KEY_LAST_SYNC_FINISHED_TIME_IN_MILLISECONDS_FROM_EPOCH), System.currentTimeMillis());
        // commit writes before returning, so a throttle check made right after sees the new finish
        // time.
        edit.commit();
    }

    public boolean getSyncAggressively() {
        boolean aggressive = getPreferences().getBoolean(KEY_SYNC_AGGRESSIVELY, true);
        return aggressive;
    }

    public void setSyncAggressively(boolean aggressively) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean(KEY_SYNC_AGGRESSIVELY, aggressively);
        edit.commit();
    }

    public AcceptableSyncConnectionType getAcceptableSyncConnectionType() {
        SharedPreferences preferences = getPreferences();
        // When unset the stored value is ANY; only the enum name is kept as a string.
        String stringValue = preferences.getString(KEY_ACCEPTABLE_CONNECTION_TYPE,AcceptableSyncConnectionType.ANY.name());
        return AcceptableSyncConnectionType.valueOfSafely(stringValue);
    }

    public void updateAcceptableSyncConnectionType(AcceptableSyncConnectionType acceptableSyncConnectionType) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString(KEY_ACCEPTABLE_CONNECTION_TYPE, acceptableSyncConnectionType.name());
        edit.commit();
    }

    public CheckSyncActionType getCheckSyncActionType() {
        SharedPreferences preferences = getPreferences();
        // Per-baby key whose default is AUTO_SYNC; like the other enum settings, only the
        // constant's name is stored.
        String checkSyncActionTypeString = preferences.getString(getBabySpecificKeyFor(KEY_CHECK_SYNC_ACTION_TYPE), CheckSyncActionType.AUTO_SYNC.name());
        return CheckSyncActionType.valueOfSafely(checkSyncActionTypeString);
    }

    public Date getLastCheckedTime() {
        SharedPreferences preferences = getPreferences();
        // -1 marks that the current baby has never been checked.
        Long lastCheckedTime = preferences.getLong(getBabySpecificKeyFor(KEY_LAST_CHECKED_TIME), -1);
        if (lastCheckedTime == -1) {
            // The first read has a side effect: it stores the current time, so later reads return
            // that moment instead of -1. The returned time comes from a second clock call and can
            // differ from the stored one by a few milliseconds.
            markAsChecked();
            lastCheckedTime = System.currentTimeMillis();
        }
        return new Date(lastCheckedTime);
    }

    public void markAsChecked() {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putLong(getBabySpecificKeyFor(KEY_LAST_CHECKED_TIME), System.currentTimeMillis());
        edit.commit();
    }

    public void updateCheckSyncInterval(CheckSyncInterval newCheckSyncInterval) {
        // Both interval methods lock on the class object, so an update and a read from any
        // instance do not interleave; the other accessors take no lock.
        synchronized (CheckSyncIntervalSelectionRegistry.class) {
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putString(KEY_CHECK_SYNC_INTERVAL, newCheckSyncInterval.name());
            edit.commit();
        }
    }

    public CheckSyncInterval getCheckSyncInterval() {
        synchronized (CheckSyncIntervalSelectionRegistry.class) {
            SharedPreferences preferences = getPreferences();
            // When unset, CheckSyncInterval.DEFAULT is used.
            String checkSyncIntervalString = preferences.getString(KEY_CHECK_SYNC_INTERVAL, CheckSyncInterval.DEFAULT.name());
            CheckSyncInterval checkSyncInterval = CheckSyncInterval.nameSafely(checkSyncIntervalString);
            return checkSyncInterval;
        }
    }

    public void setAutoSyncWhenEventInProgress(boolean syncDuringEvents) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putBoolean(KEY_AUTO_SYNC_WHEN_IN_PROGRESS, syncDuringEvents);
        edit.commit();
    }

    public boolean isAutoSyncWhenEventInProgress() {
        // Defaults to false, unlike the aggressive flag, which defaults to true.
        return getPreferences().getBoolean(KEY_AUTO_SYNC_WHEN_IN_PROGRESS, false);
    }

    private String getBabySpecificKeyFor(String key) {
        // The primary baby uses the bare key; any other baby gets its identifier appended to the
        // key, so its values sit beside the primary's in the same file.
        if (selectedBabyRegistry.isCurrentBabyNotPrimary()) {
            String currentBabyIdentifier = selectedBabyRegistry.getCurrentBabyIdentifier();
            key += currentBabyIdentifier;
        }
        return key;
    }

    private SharedPreferences getPreferences() {
        // Every accessor goes through this single file name in private mode.
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

}
