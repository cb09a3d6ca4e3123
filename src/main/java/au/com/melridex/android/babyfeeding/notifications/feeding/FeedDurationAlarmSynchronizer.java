/*
 * Keeps the stop-feeding alarms in the system AlarmManager in step with a baby's current feed. A
 * resync first cancels the alarm for each STOP_FEEDING trigger. Then, unless alarms are disabled
 * locally and only while the latest feed is in progress, it posts a wake-up alarm for each trigger
 * whose duration has not yet been reached. reSync and clearAll do this work on a new thread, while
 * the WithinThread methods run on the caller's thread. All alarms share one request code, so an
 * alarm is told apart only by its broadcast intent.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.receivers.FeedAlarmDurationBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerDaoImpl;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

public class FeedDurationAlarmSynchronizer {

    /**
     * The baby selection is read here on the calling thread, before the thread starts, so a later
     * change of baby does not affect this resync.
     */
    public static void reSync(Context context) {
        final BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
        new Thread() {
            @Override
            public void run() {
                bootstrap(context, babyIdControl);
            }
        }.start();
    }

    /**
     * Unlike reSync, the current baby is looked up inside the new thread, when
     * clearAllWithinThread runs.
     */
    public static void clearAll(final Context context) {
        new Thread() {
            @Override
            public void run() {
                clearAllWithinThread(context);
            }
        }.start();
    }

    private static void bootstrap(Context context, BabyIdControl babyIdControl) {
        FeedingService feedingService = new FeedingServiceImpl(context, babyIdControl);
        FeedingHistory feedingHistory = feedingService.getLatest();
        reSyncSynchronously(context, feedingHistory, babyIdControl);
    }

    /**
     * Clearing comes before scheduling so alarms from an earlier feed or earlier trigger settings
     * are removed. When alarms are disabled or no feed is running, the call ends with the alarms
     * of all stored STOP_FEEDING triggers cancelled.
     */
    private static void reSyncSynchronously(Context context, FeedingHistory feedingHistory, BabyIdControl babyIdControl) {
        clearAllWithinThread(context, babyIdControl);
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        if (!applicationPropertiesRegistry.isAlarmsDisabledLocally()) {
            if (feedingHistory != null && feedingHistory.isInProgress()) {
                scheduleAllWithinThread(context, feedingHistory, babyIdControl);
            }
        }
    }

    public static void clearAllWithinThread(Context context) {
        clearAllWithinThread(context, BabyIdControl.CURRENTLY(context));
    }

    public static void clearAllWithinThread(Context context, BabyIdControl babyIdControl) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        FeedingNotificationTriggerDao feedingNotificationTriggerDao = new FeedingNotificationTriggerDaoImpl(context, babyIdControl);
        List<FeedingNotificationTrigger> triggers = feedingNotificationTriggerDao.findAllByType(FeedingNotificationType.STOP_FEEDING);

        for (FeedingNotificationTrigger feedingNotificationTrigger : triggers) {
            Long alarmId = feedingNotificationTrigger.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }
    }

    /**
     * Attempts to schedule all events that need to be scheduled for the currently running feeding of the given baby.
     */
    public static void scheduleAllWithinThread(Context context, BabyIdControl babyIdControl) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        if (applicationPropertiesRegistry.isAlarmsDisabledLocally()) {
            return;
        }

        FeedingService feedingService = new FeedingServiceImpl(context, babyIdControl);
        FeedingHistory lastFeedingHistory = feedingService.getLatest();
        scheduleAllWithinThread(context, lastFeedingHistory, babyIdControl);
    }

    /**
     * Each alarm is due after the trigger duration minus how long the feed has run. A 20-minute
     * trigger on a feed running 15 minutes fires in 5 minutes, while a feed running 25 minutes
     * gives -5 and nothing is posted.
     */
    private static void scheduleAllWithinThread(Context context, FeedingHistory lastFeedingHistory, BabyIdControl babyIdControl) {
        FeedingNotificationTriggerDao feedingNotificationTriggerDao = new FeedingNotificationTriggerDaoImpl(context, babyIdControl);
        if (lastFeedingHistory != null) {
            if (lastFeedingHistory.isInProgress()) {
                BabyDao babyDao = new BabyDao(context, babyIdControl);
                CachedBabyName cachedName = babyDao.getCachedName();
                long runningDurationOfEventInMilliseconds = lastFeedingHistory.getDurationInMilliseconds();

                List<FeedingNotificationTrigger> triggers = feedingNotificationTriggerDao.findAllByType(FeedingNotificationType.STOP_FEEDING);
                for (FeedingNotificationTrigger feedingNotificationTrigger : triggers) {
                    Long stopFeedingDuration = feedingNotificationTrigger.getNotificationDurationInMilliseconds();
                    long timeLeftUntilThisNotification = stopFeedingDuration - runningDurationOfEventInMilliseconds;
                    if (timeLeftUntilThisNotification > 0) {
                        postAlarmRequest(context, feedingNotificationTrigger, timeLeftUntilThisNotification, cachedName, babyIdControl);
                    }
                }
            }
        }
    }

    private static void clearWithinThread(Context context, AlarmManager alarmManager, Long alarmId, BabyIdControl babyIdControl) {
        // AlarmManager.cancel only removes an alarm whose PendingIntent matches. This clear intent
        // must therefore equal, under Intent.filterEquals, the trigger intent built for the same
        // id in postAlarmRequest.
        Intent intent = FeedAlarmDurationBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        PendingIntent pendingIntent = createBroadcastIntent(context, intent);
        alarmManager.cancel(pendingIntent);
    }

    private static PendingIntent createBroadcastIntent(Context context, Intent intent) {
        // Every alarm uses the same request code, so alarms for different triggers stay separate
        // only if their intents differ. Setting an alarm with an equal PendingIntent replaces the
        // earlier one.
        return PendingIntent.getBroadcast(context,
                3247,
                intent,
                NotificationUtil.getAlarmBroadcastFlag());
    }

    private static void postAlarmRequest(Context context, FeedingNotificationTrigger feedingNotificationTrigger, long timeLeftUntilThisNotification, CachedBabyName cachedName, BabyIdControl babyIdControl) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = FeedAlarmDurationBroadcastReceiver.createTriggerIntent(context,
                feedingNotificationTrigger.getId(),
                feedingNotificationTrigger.getNotificationDurationInMilliseconds(),
                feedingNotificationTrigger.isRepeatingAlarm(),
                cachedName,
                babyIdControl);
        PendingIntent pendingIntent = createBroadcastIntent(context, intent);

        // RTC_WAKEUP takes a wall-clock epoch time and wakes the device, so the relative delay is
        // added to the current time here.
        long alarmTime = System.currentTimeMillis() + timeLeftUntilThisNotification;
        AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

}
