/*
 * Mutable accumulator for a single feeding type. addFeed adds a duration and counts one feed, and
 * minusPause takes time away without changing the count. Every minute-based getter truncates from
 * the stored milliseconds.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.FeedingType;

public class AggregatedPeriodFeedingReportType {

    private final FeedingType feedingType;
    private int countOfAllFeeds;
    private long durationInMilliseconds;

    public AggregatedPeriodFeedingReportType(FeedingType feedingType) {
        this.feedingType = feedingType;
        this.countOfAllFeeds = 0;
        this.durationInMilliseconds = 0;
    }

    public long getDurationInMilliseconds() {
        return durationInMilliseconds;
    }

    /**
     * Divides whole minutes by the feed count with integer division, so 125 minutes over 3 feeds
     * gives 41. With no feeds it returns 0 instead of dividing.
     */
    public int getMinutesPerFeed() {
    	return (countOfAllFeeds == 0) ? 0 : (int) (getDurationInMinutes()/countOfAllFeeds);
    }

    public int getCountOfAllFeeds() {
        return countOfAllFeeds;
    }

    public void addFeed(long newDurationInMilliseconds) {
        durationInMilliseconds+=newDurationInMilliseconds;
        countOfAllFeeds++;
    }

    /**
     * The feed count is left unchanged, and nothing here keeps the duration from going below zero.
     */
    public void minusPause(long pauseDurationInMilliseconds) {
        durationInMilliseconds-=pauseDurationInMilliseconds;
    }

    public Long getTotalFeedingHours() {
        final long hours = getDurationInMinutes()/60;
        return hours;
    }

    /**
     * Minutes after whole hours are removed, so 95 minutes gives 35.
     */
    public Long getTotalFeedingMinutesInHour() {
        final long minutes = getDurationInMinutes();
        final long minutesInHour = minutes - getTotalFeedingHours()*60;
        return minutesInHour;
    }

    public Long getDurationInMinutes() {
        final long minutes = durationInMilliseconds/1000/60;
        return minutes;
    }
}
