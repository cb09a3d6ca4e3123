/*
 * Keeps AlarmManager in step with one baby's excretion reminders, which come in two kinds.
 * Duration triggers fire a set time after the latest matching excretion record; time-of-day
 * triggers fire at the next occurrence of a clock time. Clearing cancels alarms for every id found
 * in either trigger table. Scheduling reads the triggers, the latest records and the cached baby
 * name, then sets RTC_WAKEUP alarms unless alarms are disabled locally. reSync runs clear then
 * schedule on a new thread, while the WithinThread methods work on the caller's thread.
 */
package au.com.melridex.android.babyfeeding.notifications.excretions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartExcretionAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartExcretionTimeOfDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

public class ExcretionsAlarmSynchronizer {

    /**
     * The baby is resolved on the calling thread before the new thread starts, so a later change
     * of selected baby does not affect this run.
     */
    public static void reSync(Context context) {
        final Context threadContext = context;
        final BabyIdControl bi = BabyIdControl.CURRENTLY(threadContext);
        new Thread() {
            public void run() {
                bootstrap(threadContext, bi);
            };
        }.start();
    }

    public static void clearAllWithinThread(Context context) {
        clearAllWithinThread(context, BabyIdControl.CURRENTLY(context));
    }

    /**
     * For each id from both trigger tables, clearWithinThread cancels both the duration and the
     * time-of-day alarm forms. An id is therefore cancelled whichever receiver it was scheduled
     * with.
     */
    public static void clearAllWithinThread(Context context, BabyIdControl bi) {
        AlarmManager alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        ExcretionNotificationTriggersDao dao = new ExcretionNotificationTriggersDaoImpl(context, bi);
        List<ExcretionsNotificationTrigger> triggers = dao.getAll();
        for(ExcretionsNotificationTrigger trigger: triggers){
            Long alarmId = trigger.getId();
            clearWithinThread(context, alarmManager, alarmId, bi);
        }

        TimeOfDayExcretionNotificationTriggerDao timeOfDayExcretionNotificationTriggerDao = new TimeOfDayExcretionNotificationTriggerDao(context, bi);
        for(TimeOfDayExcretionNotification notification: timeOfDayExcretionNotificationTriggerDao.getAll()){
            Long alarmId = notification.getId();
            clearWithinThread(context, alarmManager, alarmId, bi);
        }
    }

    /**
     * Does not clear first; bootstrap pairs it with clearAllWithinThread. When alarms are disabled
     * locally nothing is scheduled, and alarms already set are left in place.
     */
    public static void scheduleAllWithinThread(Context context, BabyIdControl bi) {
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);
        if(!registry.isAlarmsDisabledLocally()) {
            scheduleDurationAlarms(context, bi);
            scheduleTimeOfDayAlarms(context, bi);
        }
    }

    private static void bootstrap(Context context, BabyIdControl bi) {
        clearAllWithinThread(context, bi);
        scheduleAllWithinThread(context, bi);
    }

    private static void scheduleTimeOfDayAlarms(Context context, BabyIdControl bi) {
        TimeOfDayExcretionNotificationTriggerDao triggerDao = new TimeOfDayExcretionNotificationTriggerDao(context, bi);
        TimeOfDayTriggerAtTimeCalculator calculator = new TimeOfDayTriggerAtTimeCalculator();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        BabyDao babyDao = new BabyDao(context, bi);
        CachedBabyName babyName = babyDao.getCachedName();
        // Each alarm time is the trigger's next occurrence from the current clock; for example,
        // 07:00 requested at 07:00 lands on tomorrow. An empty table schedules nothing.
        for(TimeOfDayExcretionNotification notification: triggerDao.getAll()){
            long triggerAt = calculator.calculate(notification.getHourInTwentyFourHourFormat(), notification.getMinuteInHour());

            Intent intent = StartExcretionTimeOfDayAlarmBroadcastReceiver.createTriggerIntent(context, notification.getId(), notification.isRepeating(), notification.getType(), babyName, bi);

            AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, createBroadcastIntent(context, intent));
        }
    }

    private static void scheduleDurationAlarms(Context context, BabyIdControl bi) {
        ExcretionService excretionService = new ExcretionService(context, bi);
        ExcretionNotificationTriggersDao triggerDao = new ExcretionNotificationTriggersDaoImpl(context, bi);

        // The three latest records are fetched once and shared by all triggers. ANY uses the
        // latest change of any sort because toExcretionType yields null for ANY.
        Excretion latestPee = excretionService.getLatestByType(ExcretionsTriggerType.PEE.toExcretionType());
        Excretion latestPoo = excretionService.getLatestByType(ExcretionsTriggerType.POO.toExcretionType());
        Excretion latestDiaper = excretionService.getLatestChangeOfAnySort();
        BabyDao babyDao = new BabyDao(context, bi);
        CachedBabyName babyName = babyDao.getCachedName();
        List<ExcretionsNotificationTrigger> triggers = triggerDao.getAll();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ExcretionsNotificationTrigger trigger : triggers) {
            Long fromTime = null;
            ExcretionsTriggerType triggerType = trigger.getType();
            switch (triggerType) {
                case PEE: { fromTime = latestPee != null ? latestPee.getExcretionTime().getTime() : null; break; }
                case POO: { fromTime = latestPoo != null ? latestPoo.getExcretionTime().getTime() : null; break; }
                case ANY: { fromTime = latestDiaper != null ? latestDiaper.getExcretionTime().getTime() : null; break; }
            }
            // A trigger with no matching excretion on record is skipped.
            if (fromTime != null) {
                long elapsedTime = System.currentTimeMillis() - fromTime;
                // Example: a 3 h trigger (10,800,000 ms) after a pee 2 h ago (7,200,000 ms
                // elapsed) leaves 3,600,000 ms, so the alarm lands one hour from now. If the pee
                // was 4 h ago, the result is negative and nothing is scheduled, repeating trigger
                // or not.
                long timeLeftUntilThisNotification = trigger.getDurationInMilliseconds() - elapsedTime;
                if (timeLeftUntilThisNotification > 0) {
                    postAlarmRequest(
                            context,
                            trigger,
                            timeLeftUntilThisNotification,
                            alarmManager,
                            babyName,
                            bi);
                }
            }
        }
    }

    private static void postAlarmRequest(
            Context context,
            ExcretionsNotificationTrigger trigger,
            long timeLeftUntilThisNotification,
            AlarmManager alarmManager,
            CachedBabyName babyName,
            BabyIdControl bi) {
        // The alarm time is rebuilt from a fresh clock reading plus the remaining time, which puts
        // it at about the latest record's time plus the trigger duration.
        Intent intent = StartExcretionAlarmBroadcastReceiver.createTriggerIntent(context, trigger.getId(), trigger.getDurationInMilliseconds(), trigger.isRepeating(), trigger.getType(), babyName, bi);
        AlarmManagerWrapper.set(
                alarmManager,
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + timeLeftUntilThisNotification,
                createBroadcastIntent(context, intent));
    }

    /**
     * cancel removes alarms whose PendingIntent matches the one given. Both clear intents are
     * built for the same id, so an alarm of either kind with that id can be removed.
     */
    private static void clearWithinThread(Context context, AlarmManager alarmManager, Long alarmId, BabyIdControl bi) {
        Intent clearIntent = StartExcretionAlarmBroadcastReceiver.createClearIntent(context, alarmId, bi);
        alarmManager.cancel(createBroadcastIntent(context, clearIntent));

        Intent timeOfDayClearIntent = StartExcretionTimeOfDayAlarmBroadcastReceiver.createClearIntent(context, alarmId, bi);
        alarmManager.cancel(createBroadcastIntent(context, timeOfDayClearIntent));
    }

    private static PendingIntent createBroadcastIntent(Context context, Intent intent){
        // Every alarm here shares one request code, so PendingIntent tells them apart only by the
        // intent's action, data, type, component and categories, not its extras. The flags come
        // from NotificationUtil.
        return PendingIntent.getBroadcast(context, 882323, intent, NotificationUtil.getAlarmBroadcastFlag());
    }
}
