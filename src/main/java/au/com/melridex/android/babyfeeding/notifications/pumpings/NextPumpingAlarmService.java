/*
 * Works out when the next pumping alarm will fire, as a Date or null, without scheduling anything.
 * It reads two sources. Duration triggers fire a set time after the last pumping on one side or on
 * either side. Time-of-day notifications get their instants from the shared calculator. Each
 * source is reduced to its earliest upcoming instant, and getTimeOfNextAlarm returns the earlier
 * of the two. All helpers are built in the constructor from the context alone, with no baby id
 * passed, and every call re-reads the database and the clock.
 */
package au.com.melridex.android.babyfeeding.notifications.pumpings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingsNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NextPumpingAlarmService {

    private final PumpingsService pumpingsService;
    private final PumpingNotificationTriggersDao triggerDao;
    private TimeOfDayPumpingsNotificationTriggerDao timeOfDayPumpingsNotificationTriggerDao;
    private final TimeOfDayTriggerAtTimeCalculator calculator;

    public NextPumpingAlarmService(Context context) {
        pumpingsService = new PumpingsService(context);
        triggerDao = new PumpingNotificationTriggersDaoImpl(context);
        timeOfDayPumpingsNotificationTriggerDao = new TimeOfDayPumpingsNotificationTriggerDao(context);
        calculator = new TimeOfDayTriggerAtTimeCalculator();
    }

    /**
     * Returns null only when neither source yields a time. If both do, the earlier wins, and on an
     * exact tie the time-of-day alarm is returned because before() is false for equal dates.
     */
    public Date getTimeOfNextAlarm() {
        Date timeOfNextDurationAlarm = getNextDurationAlarm();
        Date timeOfNextTimeOfDayAlarm = getNextTimeOfDayAlarm();

        Date timeOfNextAlarm;
        if (timeOfNextDurationAlarm == null && timeOfNextTimeOfDayAlarm == null) {
            timeOfNextAlarm = null;
        } else if (timeOfNextDurationAlarm != null && timeOfNextTimeOfDayAlarm == null) {
            timeOfNextAlarm = timeOfNextDurationAlarm;
        } else if (timeOfNextDurationAlarm == null && timeOfNextTimeOfDayAlarm != null) {
            timeOfNextAlarm = timeOfNextTimeOfDayAlarm;
        } else {
            if (timeOfNextDurationAlarm.before(timeOfNextTimeOfDayAlarm)) {
                timeOfNextAlarm = timeOfNextDurationAlarm;
            } else {
                timeOfNextAlarm = timeOfNextTimeOfDayAlarm;
            }
        }

        return timeOfNextAlarm;
    }

    /**
     * Returns the earliest instant the calculator gives across all stored time-of-day
     * notifications, or null when there are none. Every notification counts, whatever its
     * repeating flag.
     */
    private Date getNextTimeOfDayAlarm() {
        Date timeOfNextTimeOfDayAlarm = null;

        for (TimeOfDayPumpingNotification notification : timeOfDayPumpingsNotificationTriggerDao.getAll()) {
            int minuteInHour = notification.getMinuteInHour();
            int hour = notification.getHourInTwentyFourHourFormat();

            long triggerAt = calculator.calculate(hour, minuteInHour);

            Date triggerAtTime = new Date(triggerAt);

            if (timeOfNextTimeOfDayAlarm == null) {
                timeOfNextTimeOfDayAlarm = triggerAtTime;
            } else {
                if (triggerAtTime.before(timeOfNextTimeOfDayAlarm)) {
                    timeOfNextTimeOfDayAlarm = triggerAtTime;
                }
            }
        }
        return timeOfNextTimeOfDayAlarm;
    }

    /**
     * Finds the first future alarm for each side. For a trigger of duration d and a last pumping
     * at t, the alarm is at now plus (d minus (now minus t)), which equals t plus d. Triggers
     * already past due are ignored. Returns null when no pumping is recorded or no trigger is
     * still ahead.
     */
    private Date getNextDurationAlarm() {
        Date nextDurationLeftAlarm = null;
        Date nextDurationRightAlarm = null;

        PumpingRecord latest = pumpingsService.getLatest();

        if (latest != null) {
            PumpingRecord latestLeft = pumpingsService.getLatestByType(PumpingSideTriggerType.LEFT.toPumpingSide());
            PumpingRecord latestRight = pumpingsService.getLatestByType(PumpingSideTriggerType.RIGHT.toPumpingSide());

            List<PumpingNotificationTrigger> triggers = triggerDao.getAll();

            // Sorting by ascending duration means the first trigger that yields a future time for
            // a side is the earliest one for that side, since each side's start time is fixed.
            // Durations must be non-null because compareTo is called on them.
            Collections.sort(triggers, new Comparator<PumpingNotificationTrigger>() {
                public int compare(PumpingNotificationTrigger trigger, PumpingNotificationTrigger trigger1) {
                    return trigger.getDurationInMilliseconds().compareTo(trigger1.getDurationInMilliseconds());
                }
            });


            // Start point for LEFT_OR_RIGHT triggers: the most recent pumping on any side.
            Long latestTime = latest.getPumpingTime().getTime();
            for (PumpingNotificationTrigger trigger : triggers) {
                PumpingSideTriggerType triggerType = trigger.getType();

                switch (triggerType) {
                    case LEFT:
                        // A left time already found came from a shorter duration, so later left
                        // triggers cannot be earlier.
                        if (nextDurationLeftAlarm != null) {
                            break;
                        } else {

                            // With no left pumping recorded, a LEFT trigger has nothing to count
                            // from.
                            if (latestLeft == null) {
                                break;
                            }

                            final Long fromTime = latestLeft.getPumpingTime().getTime();

                            final long elapsedTime = System.currentTimeMillis() - fromTime;

                            // Example: a 3 h trigger (10,800,000 ms) with the left pumping 1 h ago
                            // (3,600,000 ms) leaves 7,200,000 ms, so the alarm is two hours from
                            // now. With the pumping 4 h ago the value is negative and the trigger
                            // is skipped.
                            long timeLeftUntilThisNotification = (trigger.getDurationInMilliseconds() - elapsedTime);

                            if (timeLeftUntilThisNotification > 0) {

                                long timeOfAlarmFromEpochInMilliseconds = (System.currentTimeMillis() + timeLeftUntilThisNotification);
                                nextDurationLeftAlarm = new Date(timeOfAlarmFromEpochInMilliseconds);
                            }

                        }

                        break;
                    case RIGHT:
                        // Same rules as the LEFT branch, using the latest right pumping.
                        if (nextDurationRightAlarm != null) {
                            break;
                        } else {

                            if (latestRight == null) {
                                break;
                            }

                            final Long fromTime = latestRight.getPumpingTime().getTime();

                            final long elapsedTime = System.currentTimeMillis() - fromTime;

                            long timeLeftUntilThisNotification = (trigger.getDurationInMilliseconds() - elapsedTime);

                            if (timeLeftUntilThisNotification > 0) {

                                long timeOfAlarmFromEpochInMilliseconds = (System.currentTimeMillis() + timeLeftUntilThisNotification);
                                nextDurationRightAlarm = new Date(timeOfAlarmFromEpochInMilliseconds);
                            }

                        }

                        break;
                    case LEFT_OR_RIGHT:
                        // Both sides are already settled, so this shared trigger cannot change
                        // either.
                        if (nextDurationLeftAlarm != null && nextDurationRightAlarm != null) {
                            break;
                        }

                        final long elapsedTime = System.currentTimeMillis() - latestTime;

                        long timeLeftUntilThisNotification = (trigger.getDurationInMilliseconds() - elapsedTime);

                        if (timeLeftUntilThisNotification > 0) {

                            long timeOfAlarmFromEpochInMilliseconds = (System.currentTimeMillis() + timeLeftUntilThisNotification);
                            Date timeOfThisAlarm = new Date(timeOfAlarmFromEpochInMilliseconds);
                            // Fills only the sides still empty. Example: a 2 h trigger with the
                            // last pumping on any side 30 min ago gives now plus 90 min for
                            // whichever of left and right has no time yet.
                            if (nextDurationRightAlarm == null) {
                                nextDurationRightAlarm = timeOfThisAlarm;
                            }

                            if (nextDurationLeftAlarm == null) {
                                nextDurationLeftAlarm = timeOfThisAlarm;
                            }
                        }

                        break;
                }

                // Once both sides have a time, every remaining trigger would be skipped by its own
                // branch, so the scan stops.
                if (nextDurationLeftAlarm != null && nextDurationRightAlarm != null) {
                    break;
                }

            }
        }

        Date nextDurationAlarm;
        // Picks the earlier side; equal times return the right-side date.
        if (nextDurationLeftAlarm == null && nextDurationRightAlarm == null) {
            nextDurationAlarm = null;
        } else if (nextDurationLeftAlarm != null && nextDurationRightAlarm == null) {
            nextDurationAlarm = nextDurationLeftAlarm;
        } else if (nextDurationLeftAlarm == null && nextDurationRightAlarm != null) {
            nextDurationAlarm = nextDurationRightAlarm;
        } else {
            if (nextDurationLeftAlarm.before(nextDurationRightAlarm)) {
                nextDurationAlarm = nextDurationLeftAlarm;
            } else {
                nextDurationAlarm = nextDurationRightAlarm;
            }
        }
        return nextDurationAlarm;
    }
}
