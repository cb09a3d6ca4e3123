/*
 * Holds the start and end of a feeding session in milliseconds. The end can be moved later, and
 * the length can be read in whole minutes.
 */
package au.com.melridex.android.babyfeeding.reporting;

public class FeedingSessionDurationReport {
    private final long startTimeInMillis;
    private long endTimeInMillis;

    public FeedingSessionDurationReport(long startTimeInMillis, long endTimeInMillis) {
        this.startTimeInMillis = startTimeInMillis;
        this.endTimeInMillis = endTimeInMillis;
    }

    public long getStartTimeInMillis() {
        return startTimeInMillis;
    }

    public long getEndTimeInMillis() {
        return endTimeInMillis;
    }

    /**
     * The end is mutable so a session can be extended as later feeds are merged into it.
     */
    public void setEndTimeInMillis(long endTimeInMillis) {
        this.endTimeInMillis = endTimeInMillis;
    }

    /**
     * Truncates to whole minutes; a 61000 ms session gives 1.
     */
    public int getDurationInMinutes() {
        long minutes = ((getEndTimeInMillis() - getStartTimeInMillis()) / 1000 / 60);
        return (int) minutes;
    }
}
