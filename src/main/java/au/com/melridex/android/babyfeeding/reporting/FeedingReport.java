package au.com.melridex.android.babyfeeding.reporting;

import java.util.Date;

/**
 * Sums left and right FeedingTypeReports over a from–to range into a feed count and a total time
 * split into hours and leftover minutes.
 */
public class FeedingReport {
    private final Date from;
    private final Date to;
    private final FeedingTypeReport leftTypeReport;
    private final FeedingTypeReport rightTypeReport;

    public FeedingReport(Date from, Date to, FeedingTypeReport leftTypeReport, FeedingTypeReport rightTypeReport) {
        this.from = from;
        this.to = to;
        this.leftTypeReport = leftTypeReport;
        this.rightTypeReport = rightTypeReport;
    }

    public FeedingTypeReport getLeftTypeReport() {
        return leftTypeReport;
    }

    public FeedingTypeReport getRightTypeReport() {
        return rightTypeReport;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }

    public Integer getCountOfAllFeeds() {
        return leftTypeReport.getCountOfAllFeeds() + rightTypeReport.getCountOfAllFeeds();
    }

    /**
     * Truncating division; 130 minutes gives 2 hours.
     */
    public Long getTotalFeedingHours() {
        long hours = getDurationInMinutes() / 60;
        return hours;
    }

    /**
     * Remainder after whole hours; 130 minutes gives 10.
     */
    public Long getTotalFeedingMinutesInHour() {
        long minutesInHour = getDurationInMinutes() - getTotalFeedingHours() * 60;
        return minutesInHour;
    }

    /**
     * Minutes are summed from both reports, and both hour methods derive from this one value.
     */
    private Long getDurationInMinutes() {
        return (leftTypeReport.getDurationInMinutes() + rightTypeReport.getDurationInMinutes());
    }
}
