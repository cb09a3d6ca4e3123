/*
 * Records one feed's start time, type and length in milliseconds. Pauses can be subtracted from
 * the length, and it can be read back in whole minutes.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.FeedingType;

import java.util.Date;

public class FeedDurationReport {
    private long duration;
    private final Date startTime;
    private FeedingType feedingType;

    public FeedDurationReport(long duration, Date time, FeedingType feedingType) {
        this.duration = duration;
        this.startTime = time;
        this.feedingType = feedingType;
    }

    public FeedingType getFeedingType() {
        return feedingType;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Truncates to whole minutes; 119999 ms gives 1.
     */
    public long getDurationInMinutes() {
        long minutes = (duration / 1000 / 60);
        return minutes;
    }

    /**
     * The length is clamped at zero, so an oversized pause leaves the feed at zero rather than
     * negative.
     */
    public void minus(long pauseDuration) {
        duration = duration - pauseDuration;

        if (duration < 0) {
            duration = 0;
        }
    }
}
