/*
 * Combines one day's left, right, bottle and solids FeedingTypeReports into whole-day totals.
 * Counts and minutes are summed across the four reports. Hours and leftover minutes are derived
 * from the summed minutes. Percentages are computed from milliseconds instead, so the share of
 * short feeds is not lost to rounding to minutes.
 */
package au.com.melridex.android.babyfeeding.reporting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class DailyFeedingReport {
    private final Date day;
    private final FeedingTypeReport leftTypeReport;
    private final FeedingTypeReport rightTypeReport;
    private final FeedingTypeReport bottleTypeReport;
    private final FeedingTypeReport solidsTypeReport;

    public DailyFeedingReport(Date day, FeedingTypeReport leftTypeReport, FeedingTypeReport rightTypeReport, FeedingTypeReport bottleTypeReport, FeedingTypeReport solidsReport) {
        this.day = day;
        this.leftTypeReport = leftTypeReport;
        this.rightTypeReport = rightTypeReport;
        this.bottleTypeReport = bottleTypeReport;
        this.solidsTypeReport = solidsReport;
    }

    public FeedingTypeReport getSolidsTypeReport() {
        return solidsTypeReport;
    }

    public Date getDay() {
        return day;
    }

    public FeedingTypeReport getBottleTypeReport() {
        return bottleTypeReport;
    }

    public FeedingTypeReport getLeftTypeReport() {
        return leftTypeReport;
    }

    public FeedingTypeReport getRightTypeReport() {
        return rightTypeReport;
    }

    /**
     * All four reports must be non-null, because each total reads from every one of them.
     */
    public Integer getCountOfAllFeeds() {
        return leftTypeReport.getCountOfAllFeeds() + rightTypeReport.getCountOfAllFeeds() +
                solidsTypeReport.getCountOfAllFeeds() + bottleTypeReport.getCountOfAllFeeds();
    }

    /**
     * Whole hours from the summed minutes, truncated; 95 minutes gives 1.
     */
    public Long getTotalFeedingHours() {
        long hours = getDurationInMinutes() / 60;
        return hours;
    }

    /**
     * Remainder after whole hours; 95 minutes gives 95 - 60 = 35.
     */
    public Long getTotalFeedingMinutesInHour() {
        long minutesInHour = getDurationInMinutes() - getTotalFeedingHours() * 60;
        return minutesInHour;
    }


    public Long getDurationInMinutes() {
        return (leftTypeReport.getDurationInMinutes() + rightTypeReport.getDurationInMinutes()  +
                solidsTypeReport.getDurationInMinutes() + bottleTypeReport.getDurationInMinutes());
    }

    /**
     * Share of the day's total feeding time held by one report, at one decimal place. Pass one of
     * this day's own reports so the share stays within 0–100.
     */
    public BigDecimal getPercentageFor(FeedingTypeReport report) {
        BigDecimal resultPercentage;

        double totalFeedTime = getTotalFeedTimeInMilliseconds();

        // A day with no feeding time returns zero instead of dividing by zero.
        if (totalFeedTime == 0) {
            resultPercentage = BigDecimal.ZERO;
        } else {
            // For example, 600000 ms out of 2400000 ms gives 25, which becomes 25.0 after rounding
            // half-up to one decimal.
            double percentage = (report.getDurationInMilliseconds() / totalFeedTime) * 100;
            resultPercentage = new BigDecimal(percentage).setScale(1, RoundingMode.HALF_UP);
        }

        return resultPercentage;
    }

    /**
     * Millisecond total across all four reports, used as the denominator for getPercentageFor.
     */
    private long getTotalFeedTimeInMilliseconds() {
        return leftTypeReport.getDurationInMilliseconds() + rightTypeReport.getDurationInMilliseconds()  +
                bottleTypeReport.getDurationInMilliseconds() + solidsTypeReport.getDurationInMilliseconds();
    }

}
