/*
 * Holds one period's feeding totals as four per-type accumulators (left, right, bottle and solids)
 * plus the period's start and end dates, and derives combined durations and per-type percentages
 * from them. Every total is summed from the accumulators each time it is asked for, so results
 * follow any later addFeed or minusPause calls on those shared objects. The hour and minute
 * getters both build on getTotalDurationInMinutes, so they share its truncation to whole minutes.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.FeedingType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class AggregatedPeriodFeedingReport {

    private final Date from;
    private final Date to;
    private final AggregatedPeriodFeedingReportType leftTypeReport;
    private final AggregatedPeriodFeedingReportType rightTypeReport;
    private final AggregatedPeriodFeedingReportType bottleTypeReport;
    private final AggregatedPeriodFeedingReportType solidsTypeReport;

    /**
     * Both dates are set to the moment of the call, and each accumulator starts with no feeds and
     * no time, so every total is 0 and getPercentage returns zero.
     */
    public static AggregatedPeriodFeedingReport empty() {
        return new AggregatedPeriodFeedingReport(
                new Date(),
                new Date(),
                new AggregatedPeriodFeedingReportType(FeedingType.LEFT),
                new AggregatedPeriodFeedingReportType(FeedingType.RIGHT),
                new AggregatedPeriodFeedingReportType(FeedingType.BOTTLE),
                new AggregatedPeriodFeedingReportType(FeedingType.SOLIDS)
        );
    }

    public AggregatedPeriodFeedingReport(Date from, 
    		Date to, 
    		AggregatedPeriodFeedingReportType leftTypeReport,
            AggregatedPeriodFeedingReportType rightTypeReport, 
            AggregatedPeriodFeedingReportType bottleTypeReport, 
            AggregatedPeriodFeedingReportType solidsTypeReport) {
    	
        this.from = from;
        this.to = to;
        this.leftTypeReport = leftTypeReport;
        this.rightTypeReport = rightTypeReport;
        this.bottleTypeReport = bottleTypeReport;
        this.solidsTypeReport = solidsTypeReport;
    }

    public long getTotalTimeInMilliseconds() {
        return leftTypeReport.getDurationInMilliseconds() +
            rightTypeReport.getDurationInMilliseconds() +
            bottleTypeReport.getDurationInMilliseconds() +
            solidsTypeReport.getDurationInMilliseconds();
    }

    /**
     * Integer division drops the remainder, so 150 minutes gives 2 hours.
     */
    public Long getTotalHours() {
        final long hours = getTotalDurationInMinutes()/60;
        return hours;
    }

    /**
     * Gives the minutes left over after whole hours, so 150 minutes gives 150 - 2*60 = 30.
     */
    public Long getTotalMinutesInHour() {
        final long minutes = getTotalDurationInMinutes();
        final long minutesInHour = minutes - getTotalHours()*60;
        return minutesInHour;
    }

    public Long getTotalDurationInMinutes() {
        // Both divisions truncate, so partial minutes are lost, and 119999 ms gives 1 minute.
        final long minutes = getTotalTimeInMilliseconds()/1000/60;
        return minutes;
    }

    public AggregatedPeriodFeedingReportType getLeftTypeReport() {
        return leftTypeReport;
    }

    public AggregatedPeriodFeedingReportType getRightTypeReport() {
        return rightTypeReport;
    }

    public AggregatedPeriodFeedingReportType getBottleTypeReport() {
        return bottleTypeReport;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }

    public AggregatedPeriodFeedingReportType getSolidsTypeReport() {
        return solidsTypeReport;
    }

    /**
     * Gives the argument's share of the combined duration as a percentage, rounded half-up to one
     * decimal place, so 30 minutes out of 120 gives 25.0.
     */
    public BigDecimal getPercentage(AggregatedPeriodFeedingReportType report) {
        final double totalDurationInMilliseconds = getTotalDurationInMilliseconds();

        final double reportDurationInMilliseconds = report.getDurationInMilliseconds();

        // With no recorded time there is nothing to divide by, so the result is BigDecimal.ZERO
        // with scale 0 rather than 0.0.
        if (totalDurationInMilliseconds == 0.0) {
            return BigDecimal.ZERO;
        } else {
            final double result = reportDurationInMilliseconds / totalDurationInMilliseconds * 100;
            // The BigDecimal holds the exact binary value of the double, and setScale then rounds
            // it to one decimal place.
            return new BigDecimal(result).setScale(1, RoundingMode.HALF_UP);
        }
    }

    private long getTotalDurationInMilliseconds() {
        return leftTypeReport.getDurationInMilliseconds() +
                rightTypeReport.getDurationInMilliseconds() +
                bottleTypeReport.getDurationInMilliseconds() +
                solidsTypeReport.getDurationInMilliseconds();
    }
}
