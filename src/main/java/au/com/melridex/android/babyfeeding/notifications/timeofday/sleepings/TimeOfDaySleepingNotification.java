/*
 * Holds one time-of-day sleeping reminder: an optional database id, a repeat flag, and an hour and
 * minute. It has the same shape as the pumping reminder but no trigger type.
 * TimeOfDaySleepingNotificationTriggerDao maps it to and from table rows.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings;

import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayNotification;

import java.util.Date;

import org.joda.time.DateTime;

public class TimeOfDaySleepingNotification implements TimeOfDayNotification {

    private Long id;
    private boolean repeating;
    private int hourInTwentyFourHourFormat;
    private int minuteInHour;

    /**
     * Starts with a null id, not repeating, at midnight.
     */
    public TimeOfDaySleepingNotification() {
        this(null, false, 0, 0);
    }

    public TimeOfDaySleepingNotification(Long id, boolean repeating, int hourInTwentyFourHourFormat, int minuteInHour) {
        this.id = id;
        this.repeating = repeating;
        this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
        this.minuteInHour = minuteInHour;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean isRepeating() {
        return repeating;
    }

    @Override
    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    @Override
    public Date getTime() {
        // Uses today's date and keeps the current seconds and milliseconds, so at 14:37:12.500 a
        // stored 22:15 gives today at 22:15:12.500. An out-of-range hour or minute makes Joda
        // throw.
        DateTime dateTime = new DateTime();
        dateTime = dateTime.withHourOfDay(hourInTwentyFourHourFormat).withMinuteOfHour(minuteInHour);

        Date date = dateTime.toDate();
        return date;
    }

    @Override
    public int getHourInTwentyFourHourFormat() {
        return hourInTwentyFourHourFormat;
    }

    @Override
    public void setHourInTwentyFourHourFormat(int hourInTwentyFourHourFormat) {
        this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
    }

    @Override
    public int getMinuteInHour() {
        return minuteInHour;
    }

    @Override
    public void setMinuteInHour(int minuteInHour) {
        this.minuteInHour = minuteInHour;
    }
}
