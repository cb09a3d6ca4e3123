/*
 * Declares the accessors shared by the feeding and excretion reminder classes, so callers can
 * handle either kind through one type, including getTime's hour-and-minute Date.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.feeding;

import java.util.Date;

public interface TimeOfDayNotification {

    public abstract Long getId();

    public abstract void setId(Long id);

    public abstract boolean isRepeating();

    public abstract void setRepeating(boolean repeating);

    public abstract int getHourInTwentyFourHourFormat();

    public abstract void setHourInTwentyFourHourFormat(int hourInTwentyFourHourFormat);

    public abstract int getMinuteInHour();

    public abstract void setMinuteInHour(int minuteInHour);

    public abstract Date getTime();

}
