/*
 * Works out when the next feeding reminder will fire by taking the earlier of two candidates. One
 * is the last feed plus the delay of the soonest duration trigger still ahead; the other is the
 * epoch time of the next time-of-day trigger. Both DAOs are built with only a context, without a
 * BabyIdControl.
 */
package au.com.melridex.android.babyfeeding.notifications.feeding.triggers;

import android.content.Context;

import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotificationTriggerDao;

import java.util.Date;

public class NextFeedAlarmService {

    private final FeedingNotificationTriggerDao feedingNotificationTriggerDao;
    private final TimeOfDayFeedingNotificationTriggerDao timeOfDayFeedingNotificationTriggerDao;
    private final TimeOfDayTriggerAtTimeCalculator timeCalculator;

    public NextFeedAlarmService(Context context) {
        this.feedingNotificationTriggerDao = new FeedingNotificationTriggerDaoImpl(context);
        this.timeOfDayFeedingNotificationTriggerDao = new TimeOfDayFeedingNotificationTriggerDao(context);
        this.timeCalculator = new TimeOfDayTriggerAtTimeCalculator();
    }

    /**
     * Returns null only when neither kind of trigger yields a time. Example: the last feed was at
     * 10:00, the triggers are 2 and 3 hours, and the check runs at 12:30. The 2-hour trigger has
     * passed, so the duration candidate is 13:00; a time-of-day candidate at 13:30 loses, and
     * 13:00 is returned.
     */
    public Date getTimeOfNextFeedAlarm(long timeOfLastFeedInMillisecondsFromEpoch) {
        Date timeOfNextDurationAlarm = null;
        Date timeOfNextTimeOfDayAlarm = null;

        FeedingNotificationTrigger feedingNotificationTrigger
                = feedingNotificationTriggerDao.findNextByType(FeedingNotificationType.FEEDING_TIME, timeOfLastFeedInMillisecondsFromEpoch);
        if (feedingNotificationTrigger != null) {
            Long notificationDurationInMilliseconds = feedingNotificationTrigger.getNotificationDurationInMilliseconds();
            long timeOfNextAlarmInMillisecondsFromEpoch = timeOfLastFeedInMillisecondsFromEpoch + notificationDurationInMilliseconds;
            timeOfNextDurationAlarm = new Date(timeOfNextAlarmInMillisecondsFromEpoch);
        }

        TimeOfDayFeedingNotification timeOfDayFeedingNotification = timeOfDayFeedingNotificationTriggerDao.findNext();
        if (timeOfDayFeedingNotification != null) {
            long timeFromEpoch = timeCalculator.calculate(timeOfDayFeedingNotification.getHourInTwentyFourHourFormat(), timeOfDayFeedingNotification.getMinuteInHour());
            timeOfNextTimeOfDayAlarm = new Date(timeFromEpoch);
        }

        if (timeOfNextDurationAlarm == null && timeOfNextTimeOfDayAlarm == null) {
            return null;
        } else if (timeOfNextDurationAlarm != null && timeOfNextTimeOfDayAlarm == null) {
            return timeOfNextDurationAlarm;
        } else if (timeOfNextDurationAlarm == null && timeOfNextTimeOfDayAlarm != null) {
            return timeOfNextTimeOfDayAlarm;
        }

        // Date.before is false when the times are equal, so a tie returns the time-of-day
        // candidate.
        if (timeOfNextDurationAlarm.before(timeOfNextTimeOfDayAlarm))
            return timeOfNextDurationAlarm;

        return timeOfNextTimeOfDayAlarm;
    }

}
