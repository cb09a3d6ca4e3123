/*
 * Schedules the single wake-up alarm that triggers the periodic sync check, and only on paid
 * installs. Each scheduling call first cancels the existing alarm. Unless the chosen interval is
 * NEVER, it then sets a new alarm, timed from now for a first check or from the last checked time
 * otherwise. clear only cancels.
 */
package au.com.melridex.android.babyfeeding.sync.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.receivers.CheckSyncIntervalBroadcastReceiver;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class CheckSyncAlarmManager {

    /**
     * Used in place of the interval for a first check when syncing aggressively.
     */
    private static final long HARDCODED_DURATION_TIL_FIRST_CHECK = 1 * 60 * 1000;
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_SECOND = 1000;
    private static final long FIVE_MINUTES = 300 * ONE_SECOND;

    private final ApplicationPropertiesRegistryImpl applicationPropertiesRegistry;
    private final CheckSyncIntervalSelectionRegistry checkSyncIntervalSelectionRegistry;
    private final Context context;

    public CheckSyncAlarmManager(Context context) {
        this.context = context;
        this.checkSyncIntervalSelectionRegistry = new CheckSyncIntervalSelectionRegistry(context);
        this.applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
    }

    public void initialize() {
        commonInitialize(false);
    }

    /**
     * Schedules as a first check, counting from now rather than from the last checked time.
     */
    public void initializeForPause() {
        commonInitialize(true);
    }

    /**
     * When the app is not paid for, this does nothing, not even cancel the existing alarm.
     * Intervals come from getIntervalInMilliseconds, which halves the stored value.
     */
    private void commonInitialize(boolean isFirstCheck) {
        if (applicationPropertiesRegistry.isPaidFor()) {
            CheckSyncInterval syncInterval = checkSyncIntervalSelectionRegistry.getCheckSyncInterval();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            clearTrigger(alarmManager);

            // For NEVER the earlier cancel still runs, so no alarm is left scheduled.
            if (syncInterval.hasDuration()) {
                long timeOfNextCheck;

                Intent intent = CheckSyncIntervalBroadcastReceiver.createTriggerIntent(context);
                if (isFirstCheck) {
                    long now = System.currentTimeMillis();
                    if (checkSyncIntervalSelectionRegistry.getSyncAggressively()) {
                        timeOfNextCheck = now + HARDCODED_DURATION_TIL_FIRST_CHECK;
                    } else {
                        timeOfNextCheck = now + syncInterval.getIntervalInMilliseconds();
                    }
                } else {
                    // Example with MINUTE_15, which gives 450000 ms after halving. If the last
                    // check was 400000 ms ago, 50000 ms remain and the alarm is set 50 s from now.
                    // If it was 449500 ms ago, only 500 ms remain, which is under ONE_SECOND, so
                    // the alarm is set for now.
                    long lastCheckedTime = checkSyncIntervalSelectionRegistry.getLastCheckedTime().getTime();
                    long now = System.currentTimeMillis();
                    long timeSinceLastCheck = now - lastCheckedTime;
                    // A last checked time in the future counts as zero elapsed, which gives a full
                    // interval instead of a longer one.
                    if (timeSinceLastCheck < 0) {
                        timeSinceLastCheck = 0;
                    }

                    long timeLeftUntilNextCheck = syncInterval.getIntervalInMilliseconds() - timeSinceLastCheck;
                    if (timeLeftUntilNextCheck < ONE_SECOND) {
                        timeOfNextCheck = System.currentTimeMillis();
                    } else {
                        timeOfNextCheck = System.currentTimeMillis() + timeLeftUntilNextCheck;
                    }
                }

                AlarmManagerWrapper.set(
                        alarmManager,
                        AlarmManager.RTC_WAKEUP,
                        timeOfNextCheck,
                        createBroadcastIntent(context, intent));
            }
        }
    }

    public void clear() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        clearTrigger(alarmManager);
    }

    /**
     * Scheduling and cancelling both build their PendingIntent here, with the same fixed request
     * code and flag. The cancel therefore reaches the scheduled alarm whenever the two intents
     * match.
     */
    private PendingIntent createBroadcastIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 32822, intent, NotificationUtil.getAlarmBroadcastFlag());
    }

    private void clearTrigger(AlarmManager alarmManager) {
        Intent intent = CheckSyncIntervalBroadcastReceiver.createClearIntent(context);
        alarmManager.cancel(createBroadcastIntent(context, intent));
    }
}
