/*
 * Keeps the system alarm schedule for feeding reminders in step with the stored triggers for one
 * BabyIdControl. The public entry points either start a background thread or run on the caller's
 * thread. The clear path builds PendingIntents through createBroadcastIntent and cancels them. The
 * schedule path reads the latest feed, works out how long ago its chosen moment was, and posts one
 * wake-up alarm for each duration trigger still in the future plus one for each time-of-day
 * trigger. Clearing must come before scheduling, because both build alarms from matching intents
 * and a later cancel would remove the fresh alarms.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartFeedAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartFeedTimeOfDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSessionsServiceImpl;
import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerDaoImpl;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.Date;
import java.util.List;

public class StartFeedAlarmSynchronizer {

    /**
     * Captures the current BabyIdControl on the calling thread, so the clear and the schedule that
     * follow both use the same value even if the current one changes before the thread runs. Clear
     * runs first so that it cancels the old alarms, not the ones just posted.
     */
    public static void reSync(final Context context) {
        final BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
        new Thread() {
            @Override
            public void run() {
                clearAllWithinThread(context, babyIdControl);
                scheduleAllWithinThread(context, babyIdControl);
            }
        }.start();
    }

    /**
     * Unlike reSync and clear, this resolves BabyIdControl.CURRENTLY inside the new thread, so it
     * uses whatever value is current when the thread starts.
     */
    public static void clearAll(final Context context) {
        new Thread() {
            @Override
            public void run() {
                clearAllWithinThread(context);
            }
        }.start();
    }

    /**
     * Cancels both the duration alarm and the time-of-day alarm built for this one id, using the
     * control captured before the thread starts.
     */
    public static void clear(final Context context, final Long alarmId) {
        final BabyIdControl theBabyIdControl = BabyIdControl.CURRENTLY(context);
        new Thread() {
            @Override
            public void run() {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                clearWithinThread(context, alarmManager, alarmId, theBabyIdControl);
            }

        }.start();
    }

    /**
     * Runs on the caller's thread and queries the database.
     */
    public static void clearAllWithinThread(final Context context) {
        BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
        clearAllWithinThread(context, babyIdControl);
    }

    public static void clearAllWithinThread(final Context context, final BabyIdControl babyIdControl) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The DAO returns only active FEEDING_TIME triggers, so this loop does not reach the ids
        // of triggers that were already deactivated.
        FeedingNotificationTriggerDao feedingNotificationTriggerDao = new FeedingNotificationTriggerDaoImpl(context, babyIdControl);
        List<FeedingNotificationTrigger> notifications = feedingNotificationTriggerDao.findAllByType(FeedingNotificationType.FEEDING_TIME);
        for (FeedingNotificationTrigger notification : notifications) {
            Long alarmId = notification.getId();
            // Each id is cancelled under both receivers, whichever table it came from; see
            // clearWithinThread.
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }

        TimeOfDayFeedingNotificationTriggerDao timeOfDayFeedingNotificationTriggerDao = new TimeOfDayFeedingNotificationTriggerDao(context, babyIdControl);
        for (TimeOfDayFeedingNotification timeOfDayFeedingNotification : timeOfDayFeedingNotificationTriggerDao.getAll()) {
            Long alarmId = timeOfDayFeedingNotification.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }
    }

    /**
     * When alarms are disabled locally this method posts nothing and also cancels nothing, so an
     * earlier clear is needed to remove existing alarms.
     */
    public static void scheduleAllWithinThread(final Context context, final BabyIdControl babyIdControl) {
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        if (applicationPropertiesRegistry.isAlarmsDisabledLocally()) {
            return;
        }

        FeedingService feedingService = new FeedingServiceImpl(context, babyIdControl);
        FeedingSessionsServiceImpl feedingSessionsService = new FeedingSessionsServiceImpl(context, babyIdControl);
        CachedBabyName babyName = new BabyDao(context, babyIdControl).getCachedName();
        FeedingNotificationTriggerDao feedingNotificationTriggerDao = new FeedingNotificationTriggerDaoImpl(context, babyIdControl);
        FeedingHistory latestFeedingSession = feedingService.getLatest();
        // Duration alarms count from the last feed only when that feed is complete; with no feed
        // or a feed in progress this block is skipped.
        if (latestFeedingSession != null && latestFeedingSession.isComplete()) {
            long timeOfLastFeedInMillisecondsFromEpoch;
            // Picks the moment that time counts from. It is the end of the latest feed, or the
            // start of the earliest feed in the latest session found on the latest feed's start
            // date, or by default the latest feed's start.
            if (applicationPropertiesRegistry.isStartFeedingNotificationCountsFromEndOfLastFeed()) {
                timeOfLastFeedInMillisecondsFromEpoch = latestFeedingSession.getEndTime().getTime();
            } else if (applicationPropertiesRegistry.isStartFeedingNotificationCountsFromStartOfLastFeedingSession()) {
                Date dayToDisplay = latestFeedingSession.getStartTime();
                timeOfLastFeedInMillisecondsFromEpoch = feedingSessionsService.getLatestWithFeedOnDate(dayToDisplay).getEarliestFeedingHistory().getStartTime().getTime();
            } else {
                timeOfLastFeedInMillisecondsFromEpoch = latestFeedingSession.getStartTime().getTime();
            }

            // Example: the anchor is 10:00 and now is 11:00, so elapsed is 3,600,000 ms. A 3-hour
            // trigger (10,800,000 ms) has 7,200,000 ms left and fires at 13:00, while a 45-minute
            // trigger gives a negative value and is skipped.
            long elapsedTime = System.currentTimeMillis() - timeOfLastFeedInMillisecondsFromEpoch;

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            List<FeedingNotificationTrigger> notifications = feedingNotificationTriggerDao.findAllByType(FeedingNotificationType.FEEDING_TIME);
            for (FeedingNotificationTrigger notification : notifications) {
                long timeLeftUntilThisNotification = notification.getNotificationDurationInMilliseconds() - elapsedTime;
                if (timeLeftUntilThisNotification > 0) {
                    postAlarmRequest(context, notification, timeLeftUntilThisNotification, alarmManager, babyName, babyIdControl);
                }
            }
        }

        // Time-of-day alarms are posted when there is no feed yet or the latest feed is complete;
        // while a feed is in progress, neither kind is posted.
        if (latestFeedingSession == null || latestFeedingSession.isComplete()) {
            scheduleTimeOfDayAlarms(context, babyName, babyIdControl);
        }

    }

    /**
     * Posts one RTC_WAKEUP alarm per stored time-of-day trigger, at the epoch time the calculator
     * gives for its hour and minute. The repeating flag and feed type travel only inside the
     * intent, not in the set call.
     */
    private static void scheduleTimeOfDayAlarms(Context context, CachedBabyName babyName, BabyIdControl babyIdControl) {
        TimeOfDayTriggerAtTimeCalculator timeOfDayTriggerAtTimeCalculator = new TimeOfDayTriggerAtTimeCalculator();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        TimeOfDayFeedingNotificationTriggerDao timeOfDayFeedingNotificationTriggerDao = new TimeOfDayFeedingNotificationTriggerDao(context, babyIdControl);
        List<TimeOfDayFeedingNotification> timeOfDayFeedingNotifications = timeOfDayFeedingNotificationTriggerDao.getAll();

        for (TimeOfDayFeedingNotification timeOfDayFeedingNotification : timeOfDayFeedingNotifications) {
            Intent intent = StartFeedTimeOfDayAlarmBroadcastReceiver.createTriggerIntent(context, timeOfDayFeedingNotification.getId(), timeOfDayFeedingNotification.isRepeating(), timeOfDayFeedingNotification.getFeedType(), babyName, babyIdControl);
            int hour = timeOfDayFeedingNotification.getHourInTwentyFourHourFormat();
            int minutes = timeOfDayFeedingNotification.getMinuteInHour();
            long triggerAtTime = timeOfDayTriggerAtTimeCalculator.calculate(hour, minutes);

            AlarmManagerWrapper.set(
                    alarmManager,
                    AlarmManager.RTC_WAKEUP,
                    triggerAtTime,
                    createBroadcastIntent(context, intent));
        }
    }

    /**
     * Cancels two PendingIntents for the id, one per receiver, because cancel removes only an
     * alarm whose PendingIntent matches. The clear intents must therefore match the trigger
     * intents under Intent.filterEquals, which ignores extras.
     */
    private static void clearWithinThread(final Context context, final AlarmManager alarmManager, final Long alarmId, BabyIdControl babyIdControl) {
        Intent intent = StartFeedAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, intent));

        Intent timeOfDayIntent = StartFeedTimeOfDayAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, timeOfDayIntent));
    }

    /**
     * The trigger time is recomputed from the clock here, so it lands at the anchor plus the
     * trigger's duration, give or take the milliseconds spent since elapsed was measured.
     */
    private static void postAlarmRequest(final Context context, FeedingNotificationTrigger notification, long timeLeftUntilThisNotification, final AlarmManager alarmManager, CachedBabyName babyName, BabyIdControl babyIdControl) {
        Intent intent = StartFeedAlarmBroadcastReceiver.createTriggerIntent(context, notification.getId(), notification.getNotificationDurationInMilliseconds(), notification.isRepeatingAlarm(), babyName, babyIdControl);

        AlarmManagerWrapper.set(
                alarmManager,
                AlarmManager.RTC_WAKEUP,
                (System.currentTimeMillis() + timeLeftUntilThisNotification),
                createBroadcastIntent(context, intent));
    }

    /**
     * Every alarm shares this request code, so PendingIntents differ only by their intent as
     * Intent.filterEquals sees it. Two intents that are equal under that comparison map to the
     * same PendingIntent, and setting one replaces the other's alarm.
     */
    private static PendingIntent createBroadcastIntent(Context context, Intent intent) {
        int requestCode = 3247;
        return PendingIntent.getBroadcast(context, requestCode, intent, NotificationUtil.getAlarmBroadcastFlag());
    }

}
