/*
 * Computes the single earliest upcoming excretion reminder time from two sources. The first is
 * duration reminders, which fire a set time after the latest recorded pee, poo or any diaper
 * event. The second is fixed time-of-day reminders. Each source is reduced to its earliest date,
 * and getTimeOfNextAlarm picks the earlier of the two, or null when neither yields one. The
 * constructor builds every collaborator from the Context, and no result is kept between calls.
 */
package au.com.melridex.android.babyfeeding.notifications.excretions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotificationTriggerDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class NextExcretionAlarmService {

    private final ExcretionNotificationTriggersDao triggerDao;
    private final ExcretionService excretionService;
    private final TimeOfDayExcretionNotificationTriggerDao timeOfDayExcretionNotificationTriggerDao;
    private TimeOfDayTriggerAtTimeCalculator timeCalculator;

    public NextExcretionAlarmService(Context context) {
        triggerDao = new ExcretionNotificationTriggersDaoImpl(context);
        excretionService = new ExcretionService(context);
        timeOfDayExcretionNotificationTriggerDao = new TimeOfDayExcretionNotificationTriggerDao(context);
        timeCalculator = new TimeOfDayTriggerAtTimeCalculator();
    }

    /**
     * Returns the earlier of the two dates, or whichever one exists, or null if neither does. On a
     * tie the time-of-day date wins, because the last branch replaces the result unless it is
     * strictly before: both at 14:00 returns the time-of-day Date.
     */
    public Date getTimeOfNextAlarm() {
        Date result = getTimeOfNextDurationAlarm();
        Date timeOfNextAlarm = getTimeOfNextTimeOfDayAlarm();

        if (result == null && timeOfNextAlarm == null) {
            result = null;
        } else if (result != null && timeOfNextAlarm == null) {
            //no adjustment needed since we have the duration alarm
        } else if (result == null && timeOfNextAlarm != null) {
            result = timeOfNextAlarm;
        } else if (!result.before(timeOfNextAlarm)) {
            result = timeOfNextAlarm;
        }

        return result;
    }

    private Date getTimeOfNextTimeOfDayAlarm() {
        Date result = null;

        // With no stored time-of-day notifications the loop never runs and null is returned.
        List<TimeOfDayExcretionNotification> all = timeOfDayExcretionNotificationTriggerDao.getAll();
        for (TimeOfDayExcretionNotification next : all) {
            // The calculator turns hour and minute into epoch milliseconds, and the loop keeps the
            // smallest value across all entries.
            long triggerAt = timeCalculator.calculate(next.getHourInTwentyFourHourFormat(), next.getMinuteInHour());
            Date candidate = new Date(triggerAt);
            if (result == null) {
                result = candidate;
            } else if (candidate.before(result)) {
                result = candidate;
            }
        }

        return result;
    }

    /**
     * For each type, works out how long is left until a trigger's duration has passed since that
     * type's latest event, and returns the soonest. Returns null when no excretion is recorded or
     * no trigger still lies in the future.
     */
    private Date getTimeOfNextDurationAlarm() {
        List<Excretion> allExcretions = excretionService.getAll(1);

        Date nextPeeAlarm = null;
        Date nextPooAlarm = null;
        Date nextDiaperAlarm = null;

        // If the list is empty, no trigger is examined even when triggers exist, so the method
        // returns null.
        if (!allExcretions.isEmpty()) {

            Excretion latestPee = excretionService.getLatestByType(ExcretionsTriggerType.PEE.toExcretionType());
            Excretion latestPoo = excretionService.getLatestByType(ExcretionsTriggerType.POO.toExcretionType());
            // The first entry of the list is taken as the latest event of any type. ANY triggers
            // are measured from it, while PEE and POO use the per-type lookups above.
            Excretion latestDiaper = allExcretions.get(0);

            List<ExcretionsNotificationTrigger> all = triggerDao.getAll();

            // Ascending duration order matters because each type keeps the first trigger whose
            // alarm is still ahead. Say the last pee was 30 minutes ago and PEE triggers are 20
            // and 60 minutes. The 20-minute one is past (20 - 30 = -10) and skipped, and the
            // 60-minute one sets the alarm 30 minutes from now.
            Collections.sort(all, new Comparator<ExcretionsNotificationTrigger>() {
                @Override
                public int compare(ExcretionsNotificationTrigger notificationTrigger, ExcretionsNotificationTrigger notificationTrigger2) {
                    return notificationTrigger.getDurationInMilliseconds().compareTo(notificationTrigger2.getDurationInMilliseconds());
                }
            });

            for (ExcretionsNotificationTrigger trigger : all) {
                ExcretionsTriggerType type = trigger.getType();
                // Types other than ANY, PEE and POO match no case and are ignored.
                switch (type) {
                    case ANY:
                        // Once a diaper alarm is set, longer ANY triggers would only give later
                        // times, so they are skipped.
                        if (nextDiaperAlarm != null) {
                            break;
                        }
                        if (latestDiaper != null) {
                            Long latestTimeOfItem = latestDiaper.getExcretionTime().getTime();
                            long millisecondsSinceLastEvent = System.currentTimeMillis() - latestTimeOfItem;
                            long timeLeftUntilThisNotification = trigger.getDurationInMilliseconds() - millisecondsSinceLastEvent;
                            // A zero or negative remainder means the duration has already elapsed,
                            // so no alarm is set and the next longer trigger is tried.
                            if (timeLeftUntilThisNotification > 0) {
                                long timeOfAlarmFromEpochInMilliseconds = System.currentTimeMillis() + timeLeftUntilThisNotification;
                                nextDiaperAlarm = new Date(timeOfAlarmFromEpochInMilliseconds);
                            }
                        }
                        break;
                    case PEE:
                        if (nextPeeAlarm == null) {
                            if (latestPee != null) {
                                Long latestTimeOfItem = latestPee.getExcretionTime().getTime();
                                long millisecondsSinceLastEvent = System.currentTimeMillis() - latestTimeOfItem;
                                long timeLeftUntilThisNotification = trigger.getDurationInMilliseconds() - millisecondsSinceLastEvent;
                                if (timeLeftUntilThisNotification > 0) {
                                    long timeOfAlarmFromEpochInMilliseconds = System.currentTimeMillis() + timeLeftUntilThisNotification;
                                    nextPeeAlarm = new Date(timeOfAlarmFromEpochInMilliseconds);
                                }
                            }
                        }
                        break;
                    case POO:
                        if (nextPooAlarm == null) {
                            if (latestPoo != null) {
                                Long latestTimeOfItem = latestPoo.getExcretionTime().getTime();
                                long millisecondsSinceLastEvent = System.currentTimeMillis() - latestTimeOfItem;
                                long timeLeftUntilThisNotification = trigger.getDurationInMilliseconds() - millisecondsSinceLastEvent;
                                if (timeLeftUntilThisNotification > 0) {
                                    long timeOfAlarmFromEpochInMilliseconds = System.currentTimeMillis() + timeLeftUntilThisNotification;
                                    nextPooAlarm = new Date(timeOfAlarmFromEpochInMilliseconds);
                                }
                            }
                        }
                        break;
                }

            }
        }

        Date result = null;

        // This block runs only when at least one type produced a date. Missing ones are filled
        // with a date 20 years ahead so that sorting the three puts a real alarm first.
        if (nextPeeAlarm != null || nextPooAlarm != null || nextDiaperAlarm != null) {

            if (nextPeeAlarm == null) {
                nextPeeAlarm = new DateTime().plusYears(20).toDate();
            }
            if (nextPooAlarm == null) {
                nextPooAlarm = new DateTime().plusYears(20).toDate();
            }
            if (nextDiaperAlarm == null) {
                nextDiaperAlarm = new DateTime().plusYears(20).toDate();
            }

            ArrayList<Date> results = new ArrayList<Date>(Arrays.asList(nextPeeAlarm, nextPooAlarm, nextDiaperAlarm));
            Collections.sort(results, new Comparator<Date>() {
                @Override
                public int compare(Date date, Date date2) {
                    return date.compareTo(date2);
                }
            });
            // After the ascending sort, the first element is the earliest of the three dates.
            result = results.get(0);
        }

        return result;
    }

}
