/*
 * Works out when the next sleep reminder will fire, without setting any alarm. It combines two
 * sources: duration triggers, counted from the end of the latest recorded sleep, and time-of-day
 * notifications, each turned into an absolute time by TimeOfDayTriggerAtTimeCalculator.
 * getTimeOfNextAlarm asks both private helpers and returns the earlier non-null date, or null when
 * neither gives one. The registry and DAOs are built with the constructors that take only a
 * Context, not a BabyIdControl.
 */
package au.com.melridex.android.babyfeeding.notifications.sleepings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NextSleepAlarmService {

    private final SleepingsRegistry sleepingsRegistry;
    private SleepingNotificationTriggerDao triggerDao;
    private final TimeOfDaySleepingNotificationTriggerDao timeOfDaySleepingNotificationTriggerDao;
    private TimeOfDayTriggerAtTimeCalculator timeCalculator = new TimeOfDayTriggerAtTimeCalculator();

    public NextSleepAlarmService(Context context) {
        sleepingsRegistry = new SleepingsRegistry(context);
        triggerDao = new SleepingNotificationTriggerDao(context);
        timeOfDaySleepingNotificationTriggerDao = new TimeOfDaySleepingNotificationTriggerDao(context);
    }

    /**
     * Null-safe minimum of the two dates. Example: a duration alarm at 14:30 and a time-of-day
     * alarm at 15:00 gives 14:30. When both are the same instant, before() is false and the
     * time-of-day date is returned, which is the same value.
     */
    public Date getTimeOfNextAlarm() {
        Date timeOfNextDurationAlarm = getTimeOfNextDurationAlarm();
        Date timeOfNextTimeOfDayAlarm = getTimeOfNextTimeOfDayAlarm();

        Date timeOfNextAlarm = timeOfNextDurationAlarm;
        if (timeOfNextDurationAlarm == null && timeOfNextTimeOfDayAlarm == null) {
            timeOfNextAlarm = null;
        }
        else if (timeOfNextDurationAlarm != null && timeOfNextTimeOfDayAlarm == null) {
            timeOfNextAlarm = timeOfNextDurationAlarm;
        }
        else if (timeOfNextDurationAlarm == null && timeOfNextTimeOfDayAlarm != null) {
            timeOfNextAlarm = timeOfNextTimeOfDayAlarm;
        }
        else if (timeOfNextDurationAlarm.before(timeOfNextTimeOfDayAlarm)) {
            timeOfNextAlarm = timeOfNextDurationAlarm;
        }
        else {
            timeOfNextAlarm = timeOfNextTimeOfDayAlarm;
        }

        return timeOfNextAlarm;
    }

    /**
     * Scans every stored time-of-day notification and keeps the earliest calculated trigger time.
     * Returns null when none are stored.
     */
    private Date getTimeOfNextTimeOfDayAlarm() {
        Date timeOfNextTimeOfDayAlarm = null;

        for (TimeOfDaySleepingNotification notification : timeOfDaySleepingNotificationTriggerDao.getAll()) {
            long triggerAt = timeCalculator.calculate(notification.getHourInTwentyFourHourFormat(), notification.getMinuteInHour());
            Date triggerAtTime = new Date(triggerAt);
            // The first notification seeds the minimum, so each later one only needs the before()
            // comparison.
            if (timeOfNextTimeOfDayAlarm == null) {
                timeOfNextTimeOfDayAlarm = triggerAtTime;
                continue;
            }

            if (triggerAtTime.before(timeOfNextTimeOfDayAlarm)) {
                timeOfNextTimeOfDayAlarm = triggerAtTime;
            }
        }

        return timeOfNextTimeOfDayAlarm;
    }

    /**
     * Returns, as an absolute date, the first duration trigger that has not yet elapsed since the
     * latest sleep ended. Returns null when there is no latest sleep, when it has no end time, or
     * when every trigger has already passed.
     */
    private Date getTimeOfNextDurationAlarm() {
        Date nextDurationAlarm = null;
        Sleeping latestSleep = sleepingsRegistry.getLatest();

        List<SleepingNotificationTrigger> triggers = triggerDao.getAll();

        // Sorting ascending by duration makes the first future trigger found also the earliest
        // one, which is why the loop can stop at it.
        Collections.sort(triggers, new Comparator<SleepingNotificationTrigger>() {

            public int compare(SleepingNotificationTrigger trigger, SleepingNotificationTrigger trigger1) {
                return trigger.getDurationInMilliseconds().compareTo(trigger1.getDurationInMilliseconds());
            }
        });

        for (SleepingNotificationTrigger trigger : triggers) {
            // This check is made inside the loop, so with no finished sleep every trigger is
            // skipped and the result stays null.
            if (latestSleep == null || latestSleep.getEndTime() == null) {
                continue;
            }
            Long fromTime = latestSleep.getEndTime().getTime();
            if (fromTime == null) {
                continue;
            }

            // Example: the sleep ended 40 minutes ago and the trigger is 60 minutes, so 20 minutes
            // remain. The alarm is now plus 20 minutes, which equals the end time plus the trigger
            // duration.
            long elapsedTime = System.currentTimeMillis() - fromTime;

            Long notificationDurationsInMillis = trigger.getDurationInMilliseconds();
            long timeLeftUntilThisNotification = notificationDurationsInMillis - elapsedTime;

            // A trigger with zero or negative time left is skipped in favour of the next longer
            // one.
            if (timeLeftUntilThisNotification > 0) {
                long timeOfAlarmFromEpochInMilliseconds = System.currentTimeMillis() + timeLeftUntilThisNotification;
                nextDurationAlarm = new Date(timeOfAlarmFromEpochInMilliseconds);
                break;
            }
        }

        return nextDurationAlarm;
    }

}
