package au.com.melridex.android.babyfeeding.utilities.date;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

/**
 * A length of time split into whole hours, the minutes left within the hour and the seconds left
 * within the minute. For example 4,530,000 ms gives 1 hour, 15 minutes and 30 seconds.
 */
public class HourlyDuration {

    private static final long ONE_SECOND = 1000L;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;
    /**
     * 3,600,000 ms.
     */
    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    private final long durationInMilliseconds;

    public HourlyDuration(long durationInMilliseconds) {
        this.durationInMilliseconds = durationInMilliseconds;
    }

    /**
     * Takes whole minutes, so 75 gives one hour and 15 minutes.
     */
    public static HourlyDuration fromMinutes(int minutes) {
        // The int is multiplied by a long, so the product is a long and does not overflow int.
        return new HourlyDuration(minutes * ONE_MINUTE);
    }

    public int getHours() {
        // Integer division drops the rest, so 7,199,999 ms is still 1 hour. A negative length
        // gives negative parts, as / and % keep the sign.
        return (int) (durationInMilliseconds / ONE_HOUR);
    }

    /**
     * Minutes left over after the whole hours, from 0 to 59.
     */
    public int getMinutes() {
        // For 4,530,000 ms: 4,530,000 % 3,600,000 = 930,000, which is 15 minutes.
        return (int) ((durationInMilliseconds % ONE_HOUR) / ONE_MINUTE);
    }

    /**
     * Seconds left over after the whole minutes, from 0 to 59.
     */
    public int getSeconds() {
        // For 4,530,000 ms: 4,530,000 % 60,000 = 30,000, which is 30 seconds.
        return (int) ((durationInMilliseconds % ONE_MINUTE) / ONE_SECOND);
    }

    /**
     * The time since something, for example "2 hrs and 5 mins ago"; minutes alone while under an
     * hour.
     */
    public String getInternationalizableString(Context context) {
        return format(context, R.string.dateFormatter_hrs_and_mins_ago, R.string.dateFormatter_mins_ago);
    }

    /**
     * The same as getInternationalizableString with the short units, for example "2h 5m ago".
     */
    public String getInternationalizableStringVeryShortUnits(Context context) {
        return format(context, R.string.dateFormatter_h_and_m_ago, R.string.dateFormatter_m_ago);
    }

    /**
     * The length alone, with no "ago", for example "2 hrs 5 mins"; minutes alone while under an
     * hour.
     */
    public String getInternationalizableStringForDurationOny(Context context) {
        return format(context, R.string.dateFormatter_hours_and_mins_duration, R.string.dateFormatter_mins);
    }

    /**
     * The hours pattern receives the hours as {0} and the minutes as {1}; the minutes pattern
     * receives the minutes as {0}.
     */
    private String format(Context context, int hoursAndMinutesResource, int minutesResource) {
        int hours = getHours();
        int minutes = getMinutes();

        String text;
        // 59 minutes 59 seconds is still under an hour and gives "59 mins"; seconds are never
        // shown.
        if (hours != 0) {
            String rawString = context.getString(hoursAndMinutesResource);
            // Strings keep MessageFormat from grouping the digits.
            text = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutes));
        } else {
            String rawString = context.getString(minutesResource);
            text = MessageFormat.format(rawString, String.valueOf(minutes));
        }
        return text;
    }
}
