/*
 * Holds one total sleep duration in milliseconds and expresses it as a percentage of the time
 * elapsed since local midnight today.
 */
package au.com.melridex.android.babyfeeding.sleepings;

import org.joda.time.DateTime;

public class DailySleepingSummaryReport {

    private final long duration;

    public DailySleepingSummaryReport(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public int getSleepingTimePercentage() {
        long floorOfToday = new DateTime().withTimeAtStartOfDay().toDate().getTime();
        long todaysMillis = System.currentTimeMillis() - floorOfToday;
        // Float division followed by an int cast truncates: 3 hours of sleep measured at noon
        // gives 3/12 * 100 = 25.
        return (int) (((float)getDuration() / todaysMillis) * 100);
    }
}
