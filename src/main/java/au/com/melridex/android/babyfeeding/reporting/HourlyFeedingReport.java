/*
 * Pairs the feeding time counted for one hour, as a MinutelyDuration, with the Date of that hour.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.utilities.date.MinutelyDuration;

import java.util.Date;

public class HourlyFeedingReport {

    private final MinutelyDuration minutelyDuration;

    private final Date hour;

    public HourlyFeedingReport(MinutelyDuration minutelyDuration, Date hour) {
        this.minutelyDuration = minutelyDuration;
        this.hour = hour;
    }

    public MinutelyDuration getMinutelyDuration() {
        return minutelyDuration;
    }

}
