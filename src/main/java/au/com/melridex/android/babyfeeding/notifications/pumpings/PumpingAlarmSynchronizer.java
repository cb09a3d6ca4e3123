/*
 * Keeps the system AlarmManager in step with the stored pumping triggers for one baby. A resync
 * runs on a new thread and clears before it schedules. Clearing cancels a pending broadcast for
 * every stored duration id and time-of-day id. Scheduling, unless alarms are disabled locally,
 * sets one RTC_WAKEUP alarm per duration trigger still ahead and one per time-of-day notification,
 * with duration alarms timed from the reference time of the latest pumping, overall or on the
 * trigger's side. Every PendingIntent comes from one helper with the same request code and flag.
 */
package au.com.melridex.android.babyfeeding.notifications.pumpings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.receivers.StartPumpingAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartPumpingTimeOfDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingsNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

public class PumpingAlarmSynchronizer {

    public static void reSync(final Context context) {
        // Resolved before the thread starts, so the background work uses the value obtained at
        // call time rather than whatever CURRENTLY returns later.
        final BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);

        Thread thread = new Thread() {

            @Override
            public void run() {
                bootstrap(context, babyIdControl);
            }

        };

        thread.start();
    }

    public static void clearAll(final Context context) {
        // Unlike reSync, the baby id is resolved inside the new thread when it runs.
        Thread thread = new Thread() {

            @Override
            public void run() {
                clearAllWithinThread(context);
            }

        };

        thread.start();
    }

    public static void clearAllWithinThread(Context context) {
        clearAllWithinThread(context, BabyIdControl.CURRENTLY(context));
    }

    /**
     * Ids come from both tables, and clearWithinThread tries each id as both a duration alarm and
     * a time-of-day alarm.
     */
    public static void clearAllWithinThread(Context context, BabyIdControl babyIdControl) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PumpingNotificationTriggersDao dao = new PumpingNotificationTriggersDaoImpl(context, babyIdControl);
        List<PumpingNotificationTrigger> triggers = dao.getAll();

        for (PumpingNotificationTrigger trigger : triggers) {
            Long alarmId = trigger.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }

        TimeOfDayPumpingsNotificationTriggerDao timeOfDayPumpingsNotificationTriggerDao = new TimeOfDayPumpingsNotificationTriggerDao(context, babyIdControl);


        for (TimeOfDayPumpingNotification notification : timeOfDayPumpingsNotificationTriggerDao.getAll()) {
            Long alarmId = notification.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }
    }

    /**
     * Nothing is scheduled when alarms are disabled locally. Duration alarms also need at least
     * one recorded pumping; time-of-day alarms do not.
     */
    public static void scheduleAllWithinThread(Context context, BabyIdControl babyIdControl) {
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);
        if (!registry.isAlarmsDisabledLocally()) {

            PumpingsService pumpingsService = new PumpingsService(context, babyIdControl);
            PumpingRecord latest = pumpingsService.getLatest();

            if (latest != null) {
                scheduleDurationAlarms(context, pumpingsService, latest, babyIdControl);
            }

            scheduleTimeOfDayAlarms(context, babyIdControl);
        }
    }

    /**
     * Clearing first removes alarms for triggers that were deleted or changed, and scheduling then
     * sets the current ones afresh. Clearing ignores the disabled flag, so a resync with alarms
     * disabled leaves none set.
     */
    private static void bootstrap(Context context, BabyIdControl babyIdControl) {
        clearAllWithinThread(context, babyIdControl);
        scheduleAllWithinThread(context, babyIdControl);
    }

    private static void scheduleTimeOfDayAlarms(Context context, BabyIdControl babyIdControl) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        TimeOfDayPumpingsNotificationTriggerDao timeOfDayPumpingsNotificationTriggerDao = new TimeOfDayPumpingsNotificationTriggerDao(context, babyIdControl);
        TimeOfDayTriggerAtTimeCalculator calculator = new TimeOfDayTriggerAtTimeCalculator();

        for (TimeOfDayPumpingNotification notification : timeOfDayPumpingsNotificationTriggerDao.getAll()) {
            int minuteInHour = notification.getMinuteInHour();
            int hour = notification.getHourInTwentyFourHourFormat();

            // The stored hour and minute become an epoch-millisecond instant. The notification's
            // id, repeating flag and type travel in the intent to the receiver.
            long triggerAt = calculator.calculate(hour, minuteInHour);
            Intent intent = StartPumpingTimeOfDayAlarmBroadcastReceiver.createTriggerIntent(context, notification.getId(), notification.isRepeating(), notification.getType(), babyIdControl);

            AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, createBroadcastIntent(context, intent));
        }
    }

    private static void scheduleDurationAlarms(Context context, PumpingsService pumpingsService, PumpingRecord latest, BabyIdControl babyIdControl) {
        PumpingNotificationTriggersDao triggerDao = new PumpingNotificationTriggersDaoImpl(context, babyIdControl);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PumpingRecord latestLeft = pumpingsService.getLatestByType(PumpingSideTriggerType.LEFT.toPumpingSide());
        PumpingRecord latestRight = pumpingsService.getLatestByType(PumpingSideTriggerType.RIGHT.toPumpingSide());

        List<PumpingNotificationTrigger> triggers = triggerDao.getAll();
        for (PumpingNotificationTrigger trigger : triggers) {

            // The default start is the latest pumping's reference time. The switch has no
            // LEFT_OR_RIGHT case, so that default stands for those triggers.
            Long fromTime = null;
            if (latest.getReferenceTimeForAlarm() != null) {
                fromTime = latest.getReferenceTimeForAlarm().getTime();
            }

            PumpingSideTriggerType triggerType = trigger.getType();

            switch (triggerType) {
                case LEFT:
                    // Without any left pumping, a LEFT trigger schedules nothing, even though a
                    // latest pumping exists.
                    if (latestLeft == null) {
                        fromTime = null;
                        break;
                    }

                    // If the left record has no reference time, fromTime keeps the overall value
                    // set above.
                    if (latestLeft.getReferenceTimeForAlarm() != null) {
                        fromTime = latestLeft.getReferenceTimeForAlarm().getTime();
                    }

                    break;
                case RIGHT:

                    if (latestRight == null) {
                        fromTime = null;
                        break;
                    }

                    if (latestRight.getReferenceTimeForAlarm() != null) {
                        fromTime = latestRight.getReferenceTimeForAlarm().getTime();
                    }

                    break;
            }

            if (fromTime != null) {

                final long elapsedTime = System.currentTimeMillis() - fromTime;

                Long notificationDurationsInMillis = trigger.getDurationInMilliseconds();

                // Example: a 2 h trigger (7,200,000 ms) with a reference time 45 min ago
                // (2,700,000 ms) leaves 4,500,000 ms. Zero or less means the moment has passed,
                // and no alarm is set on this pass.
                long timeLeftUntilThisNotification = (notificationDurationsInMillis - elapsedTime);

                if (timeLeftUntilThisNotification > 0) {
                    postAlarmRequest(context, trigger, timeLeftUntilThisNotification, alarmManager, babyIdControl);
                }
            }
        }
    }

    /**
     * The clock is read again here, so the alarm lands at about the reference time plus the
     * duration, off only by the time since the earlier read.
     */
    private static void postAlarmRequest(Context context, PumpingNotificationTrigger trigger, long timeLeftUntilThisNotification, AlarmManager alarmManager, BabyIdControl babyIdControl) {
        Intent intent = StartPumpingAlarmBroadcastReceiver.createTriggerIntent(context, trigger.getId(), trigger.getDurationInMilliseconds(), trigger.isRepeating(), trigger.getType(), babyIdControl);
        AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + timeLeftUntilThisNotification), createBroadcastIntent(context, intent));
    }

    /**
     * Cancels both a duration-style and a time-of-day-style pending intent for the id, so callers
     * need not know which kind the id belongs to.
     */
    private static void clearWithinThread(Context context, AlarmManager alarmManager, Long alarmId, BabyIdControl babyIdControl) {
        Intent clearIntent = StartPumpingAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, clearIntent));

        Intent clearTimeOfDayIntent = StartPumpingTimeOfDayAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, clearTimeOfDayIntent));
    }

    /**
     * The request code is fixed, so pending intents differ only by their Intent.
     * Intent.filterEquals ignores extras, so any distinction must lie in the action, data, type,
     * component or categories.
     */
    private static PendingIntent createBroadcastIntent(Context context, Intent clearIntent) {
        return PendingIntent.getBroadcast(context, 52630, clearIntent, NotificationUtil.getAlarmBroadcastFlag());
    }

}
