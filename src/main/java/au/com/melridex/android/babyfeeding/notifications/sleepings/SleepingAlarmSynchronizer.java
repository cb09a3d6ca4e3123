/*
 * Keeps AlarmManager's sleep reminders in step with the stored triggers for one baby. reSync runs
 * on a new thread: it first cancels the pending alarms for every stored duration trigger and
 * time-of-day notification, then schedules them again from the latest sleep record. Duration
 * alarms are set only after a completed sleep, at its end time plus each trigger's duration.
 * Time-of-day alarms are set when no sleep is recorded or the latest one is complete, so none are
 * scheduled while a sleep is in progress. All alarms use one request code, so whether two alarms
 * replace or cancel each other depends on how Intent.filterEquals compares the intents the
 * receivers build.
 */
package au.com.melridex.android.babyfeeding.notifications.sleepings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartSleepingAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartSleepingTimeOfTheDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

public class SleepingAlarmSynchronizer {

    /**
     * The baby is resolved here, on the calling thread, and passed to the worker, which clears
     * before it schedules.
     */
    public static void reSync(final Context context) {
        final BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
        new Thread() {
            @Override
            public void run() {
                bootstrap(context, babyIdControl);
            }
        }.start();
    }

    /**
     * Cancels on a background thread. Unlike reSync, the baby is resolved inside that thread.
     */
    public static void clearAll(final Context context) {
        new Thread() {
            @Override
            public void run() {
                clearAllWithinThread(context);
            }
        }.start();
    }

    public static void clearAllWithinThread(Context context) {
        clearAllWithinThread(context, BabyIdControl.CURRENTLY(context));
    }

    /**
     * Finds alarms only through the ids of stored rows. It must therefore run before trigger rows
     * are deleted, or their alarms can no longer be reached this way.
     */
    public static void clearAllWithinThread(Context context, BabyIdControl babyIdControl) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        SleepingNotificationTriggerDao dao = new SleepingNotificationTriggerDao(context, babyIdControl);
        List<SleepingNotificationTrigger> triggers = dao.getAll();
        // Each id is cancelled both as a duration alarm and as a time-of-day alarm, because
        // clearWithinThread builds both kinds of clear intent.
        for (SleepingNotificationTrigger trigger : triggers) {
            Long alarmId = trigger.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }

        TimeOfDaySleepingNotificationTriggerDao timeOfDaySleepingNotificationTriggerDao = new TimeOfDaySleepingNotificationTriggerDao(context, babyIdControl);
        for (TimeOfDaySleepingNotification notification : timeOfDaySleepingNotificationTriggerDao.getAll()) {
            Long alarmId = notification.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }
    }

    /**
     * Returns at once when alarms are disabled locally. It does not cancel existing alarms itself;
     * bootstrap runs clearAllWithinThread before it.
     */
    public static void scheduleAllWithinThread(Context context, BabyIdControl babyIdControl) {
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);
        if (registry.isAlarmsDisabledLocally()) {
            return;
        }

        SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(context, babyIdControl);
        Sleeping latestSleep = sleepingsRegistry.getLatest();

        // Duration alarms count from the end of the latest sleep, so they are scheduled only once
        // that sleep is complete.
        if (latestSleep != null && latestSleep.isComplete()) {
            scheduleAllDurationAlarms(context, latestSleep, babyIdControl);
        }

        // Time-of-day alarms are skipped only while the latest sleep is still in progress.
        if (latestSleep == null || latestSleep.isComplete()) {
            scheduleAllTimeOfTheDayAlarms(context, babyIdControl);
        }
    }

    private static void bootstrap(Context context, BabyIdControl babyIdControl) {
        clearAllWithinThread(context, babyIdControl);
        scheduleAllWithinThread(context, babyIdControl);
    }

    private static void scheduleAllTimeOfTheDayAlarms(Context context, BabyIdControl babyIdControl) {
        TimeOfDaySleepingNotificationTriggerDao timeOfDaySleepingNotificationTriggerDao = new TimeOfDaySleepingNotificationTriggerDao(context, babyIdControl);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        TimeOfDayTriggerAtTimeCalculator calculator = new TimeOfDayTriggerAtTimeCalculator();

        BabyDao babyDao = new BabyDao(context, babyIdControl);
        CachedBabyName babyName = babyDao.getCachedName();

        // Each notification gets one alarm at the time the calculator derives from its hour and
        // minute. The repeating flag is passed inside the intent rather than set as a repeating
        // AlarmManager alarm.
        for (TimeOfDaySleepingNotification notification : timeOfDaySleepingNotificationTriggerDao.getAll()) {
            long triggerAt = calculator.calculate(notification.getHourInTwentyFourHourFormat(), notification.getMinuteInHour());
            Intent intent = StartSleepingTimeOfTheDayAlarmBroadcastReceiver.createTriggerIntent(context, notification.getId(), notification.isRepeating(), babyName, babyIdControl);
            AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, createBroadcastIntent(context, intent));
        }
    }

    private static void scheduleAllDurationAlarms(Context context, Sleeping latestSleep, BabyIdControl babyIdControl) {
        SleepingNotificationTriggerDao triggerDao = new SleepingNotificationTriggerDao(context, babyIdControl);
        List<SleepingNotificationTrigger> triggers = triggerDao.getAll();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        BabyDao babyDao = new BabyDao(context, babyIdControl);
        CachedBabyName babyName = babyDao.getCachedName();

        // fromTime is the same for every trigger. Triggers whose time has already passed since the
        // sleep ended are dropped, not fired late.
        for (SleepingNotificationTrigger trigger : triggers) {
            Long fromTime = latestSleep.getEndTime().getTime();
            if (fromTime == null) {
                continue;
            }

            long elapsedTime = System.currentTimeMillis() - fromTime;

            Long notificationDurationsInMillis = trigger.getDurationInMilliseconds();
            long timeLeftUntilThisNotification = notificationDurationsInMillis - elapsedTime;

            // Unlike NextSleepAlarmService, which stops at the first future trigger, this gives
            // every future trigger its own alarm.
            if (timeLeftUntilThisNotification > 0) {
                postAlarmRequest(context, trigger, timeLeftUntilThisNotification, alarmManager, babyName, babyIdControl);
            }
        }
    }

    /**
     * The trigger time is now plus the remaining time, which is the sleep's end time plus the
     * trigger duration. The intent carries the trigger id, duration and repeat flag, the cached
     * baby name and the baby.
     */
    private static void postAlarmRequest(Context context, SleepingNotificationTrigger trigger, long timeLeftUntilThisNotification, AlarmManager alarmManager, CachedBabyName babyName, BabyIdControl babyIdControl) {
        Intent intent = StartSleepingAlarmBroadcastReceiver.createTriggerIntent(context, trigger.getId(), trigger.getDurationInMilliseconds(), trigger.isRepeatingAlarm(), babyName, babyIdControl);
        AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLeftUntilThisNotification, createBroadcastIntent(context, intent));
    }

    /**
     * Builds clear intents from both receivers for the same id and cancels each, so one id covers
     * either kind of alarm. Cancelling an alarm that was never set has no effect.
     */
    private static void clearWithinThread(Context context, AlarmManager alarmManager, Long alarmId, BabyIdControl babyIdControl) {
        Intent clearIntent = StartSleepingAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, clearIntent));

        Intent clearTimeOfDayIntent = StartSleepingTimeOfTheDayAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, clearTimeOfDayIntent));
    }

    /**
     * Every trigger intent and clear intent in this class shares this fixed request code. The
     * flags come from NotificationUtil.getAlarmBroadcastFlag.
     */
    private static PendingIntent createBroadcastIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 75692387, intent, NotificationUtil.getAlarmBroadcastFlag());
    }
}
