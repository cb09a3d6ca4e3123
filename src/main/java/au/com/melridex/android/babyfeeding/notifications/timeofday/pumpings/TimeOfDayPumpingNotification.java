/*
 * Holds one time-of-day pumping reminder: an optional database id, a repeat flag, an hour and
 * minute, and a trigger type. Fields are set through the constructors or setters, and getTime
 * turns the stored hour and minute into a Date on the current day.
 * TimeOfDayPumpingsNotificationTriggerDao builds these objects from table rows and writes them
 * back.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings;

import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingsTimeOfDayTriggerType;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayNotification;

import java.util.Date;

import org.joda.time.DateTime;

public class TimeOfDayPumpingNotification implements TimeOfDayNotification {

    private Long id;
    private boolean repeating;
    private int hourInTwentyFourHourFormat;
    private int minuteInHour;
    /**
     * Must be non-null before saving, since the DAO stores its name().
     */
    private PumpingsTimeOfDayTriggerType type;

    /**
     * Starts with a null id, not repeating, at midnight, with the ANY type.
     */
    public TimeOfDayPumpingNotification() {
        this(null, false, 0, 0, PumpingsTimeOfDayTriggerType.ANY);
    }

    public TimeOfDayPumpingNotification(Long id,
                                      boolean repeating,
                                      int hourInTwentyFourHourFormat,
                                      int minuteInHour,
                                      PumpingsTimeOfDayTriggerType type) {
        this.id = id;
        this.repeating = repeating;
        this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
        this.minuteInHour = minuteInHour;
        this.type = type;
    }

    public PumpingsTimeOfDayTriggerType getType() {
        return type;
    }

    public void setType(PumpingsTimeOfDayTriggerType type) {
        this.type = type;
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
        // Joda's withHourOfDay and withMinuteOfHour keep today's date and the current seconds and
        // milliseconds, so at 14:37:12.500 a stored 7:30 gives today at 07:30:12.500, even though
        // that time has already passed. An hour outside 0–23 or a minute outside 0–59 makes Joda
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
