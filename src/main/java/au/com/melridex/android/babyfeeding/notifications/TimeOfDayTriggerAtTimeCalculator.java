/*
 * Converts a time of day into the epoch milliseconds of its next occurrence in the default time
 * zone, skipping the current minute. For example, at 14:30 a request for 14:30 or 09:00 gives
 * tomorrow, while 18:00 gives today.
 */
package au.com.melridex.android.babyfeeding.notifications;

import java.util.Date;

import org.joda.time.DateTime;

public class TimeOfDayTriggerAtTimeCalculator {

    public long calculate(int hour, int minute) {
        DateTime now = new DateTime().secondOfMinute().withMinimumValue();
        DateTime candidate = now.withHourOfDay(hour).withMinuteOfHour(minute);
        if(now.getHourOfDay() == candidate.getHourOfDay() && now.getMinuteOfHour() == candidate.getMinuteOfHour()){
            candidate = candidate.plusDays(1);
        }else if(candidate.isBefore(now)) {
            candidate = candidate.plusDays(1);
        }
        Date candidateDate = candidate.toDate();
        return candidateDate.getTime();
    }
}
