/*
 * Accumulates one day's feeding time in milliseconds, adding feed lengths and subtracting pauses
 * with a floor of zero.
 */
package au.com.melridex.android.babyfeeding.reporting;

public class DailyFeedDuration {
    private long duration;
    private final Integer daysAgo;

    public DailyFeedDuration(Integer ago) {

        this.daysAgo = ago;
    }

    public void add(long newDuration) {
        duration = duration + newDuration;
    }

    /**
     * The total is clamped at zero, so pauses longer than the recorded feeds cannot produce a
     * negative day.
     */
    public void minus(long pauseDuration) {
        duration = duration - pauseDuration;

        if (duration < 0) {
            duration = 0;
        }
    }

    public Integer getDaysAgo() {
        return daysAgo;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Truncates milliseconds to whole minutes; for example 150000 ms gives 2.
     */
    public int getDurationInMinutes() {
        long minutes = (duration / 1000 / 60);
        return (int) minutes;
    }
}
