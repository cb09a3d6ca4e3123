/*
 * Holds one feeding reminder: a database id, a repeat flag, an hour, a minute and the feed type it
 * targets. TimeOfDayFeedingNotificationTriggerDao creates these from rows, saves them, and picks
 * the one that comes next. getTime turns the hour and minute into a Date on today's date.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.feeding;

import java.util.Date;

import org.joda.time.DateTime;

public class TimeOfDayFeedingNotification implements TimeOfDayNotification {

    private Long id;

    private int hourInTwentyFourHourFormat;

    private int minuteInHour;

    private boolean repeating;

    private TimeOfDayFeedingNotificationFeedType feedType;

    /**
     * Defaults to an unsaved (null id), non-repeating reminder at 00:00 for the ANY feed type.
     */
    public TimeOfDayFeedingNotification() {
        this(null, false, 0, 0, TimeOfDayFeedingNotificationFeedType.ANY);
    }

    public TimeOfDayFeedingNotification(final Long id, final boolean repeating, final int hourInTwentyFourHourFormat, final int minuteInHour, final TimeOfDayFeedingNotificationFeedType feedType) {
        this.id = id;
        this.repeating = repeating;
        this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
        this.minuteInHour = minuteInHour;
        this.feedType = feedType;
    }

    public TimeOfDayFeedingNotificationFeedType getFeedType() {
        return feedType;
    }

    public void setFeedType(final TimeOfDayFeedingNotificationFeedType feedType) {
        this.feedType = feedType;
    }

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(final boolean repeating) {
        this.repeating = repeating;
    }

    /**
     * Replaces only the hour and minute of the current moment, so seconds and milliseconds carry
     * over and the time may lie earlier today. For example, called at 14:20:37 with hour 9 and
     * minute 15, it gives 09:15:37 today. Joda throws for out-of-range fields.
     */
    public Date getTime() {
        final DateTime dateTime = new DateTime()
                .withHourOfDay(hourInTwentyFourHourFormat)
                .withMinuteOfHour(minuteInHour);
        final Date date = dateTime.toDate();
        return date;
    }

    public int getHourInTwentyFourHourFormat() {
        return hourInTwentyFourHourFormat;
    }

    public void setHourInTwentyFourHourFormat(final int hourInTwentyFourHourFormat) {
        this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
    }

    public int getMinuteInHour() {
        return minuteInHour;
    }

    public void setMinuteInHour(final int minuteInHour) {
        this.minuteInHour = minuteInHour;
    }
}
