/*
 * Shared base for tick factories, with helpers that turn a timestamp into seconds from its own
 * midnight and test whether a time range touches a day. Its previous-day method returns null, so
 * subclasses that keep it add no carry-over ticks.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayRecord;

import java.util.Date;

import org.joda.time.DateTime;

public abstract class AbstractTickTypeFactory<T extends TodayRecord> implements TickTypeFactory<T> {

    protected final int timeFromStartOfTheDayInSeconds(Date time) {
        Date startOfTheDay = new DateTime(time).withTimeAtStartOfDay().toDate();
        // Counts from the midnight of the time's own day, not from the midnight of any given date;
        // 13:30:15 gives 48615.
        int timeFromStartOfTheDayInSeconds = (int) ((time.getTime() - startOfTheDay.getTime()) / 1000);
        return timeFromStartOfTheDayInSeconds;
    }

    protected boolean isRangeWithinGivenDate(Date givenDate, Date startTime, Date endTime) {
        long startTimeInMillis = startTime.getTime();
        long endTimeInMillis = endTime.getTime();
        long dayStartsAtInMillis = new DateTime(givenDate).withTimeAtStartOfDay().toDate().getTime();
        long dayEndsAtInMillis = new DateTime(givenDate).plusDays(1).withTimeAtStartOfDay().toDate().getTime();
        // Both bounds are inclusive, so a range ending exactly at the day's midnight still counts.
        return (endTimeInMillis >= dayStartsAtInMillis) && (startTimeInMillis <= dayEndsAtInMillis);
    }

    @Override
    public TodayTimelineTick createFromPreviousDay(Date onTheDate, T previousDayRecord, TickColorConfigurator tickColorConfigurator) {
        return null;
    }

}
