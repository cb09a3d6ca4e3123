/*
 * Immutable result of feed averaging for left, right, bottle and solid feeds: per-day counts,
 * quantities and minutes, the bottle and solid measurement types, raw durations in milliseconds
 * and a day count. Count and quantity getters return strings rounded to one decimal, half up.
 * Minute getters drop the fraction and return a long. The time-percentage getters compute each
 * feed type's share of the summed millisecond durations.
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import au.com.melridex.android.babyfeeding.history.MeasurementType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FeedAverages {

    private final BigDecimal leftCountPerDay;
    private final BigDecimal rightCountPerDay;
    private final BigDecimal bottleCountPerDay;
    private final BigDecimal solidCountPerDay;

    private final BigDecimal leftMinutesPerDay;
    private final BigDecimal rightMinutesPerDay;
    private final BigDecimal bottleMinutesPerDay;
    private final BigDecimal solidMinutesPerDay;

    private final BigDecimal totalCountPerDay;
    private final BigDecimal totalMinutesPerDay;

    private final BigDecimal bottleQuantityPerDay;
    private final BigDecimal solidQuantityPerDay;

    private final MeasurementType bottleMeasurementType;
    private final MeasurementType solidMeasurementType;

    /**
     * Raw totals rather than per-day values; only their proportions matter, because the percentage
     * getters use their sum as the 100 percent base.
     */
    private final long leftDurationInMilliseconds;
    private final long rightDurationInMilliseconds;
    private final long bottleDurationInMilliseconds;
    private final long solidDurationInMilliseconds;
    
    private final int days;

    /**
     * Quantities follow the counts and come before the minutes, unlike the field grouping; many
     * neighbouring parameters share the same type, so a misplaced argument compiles without error.
     */
    public FeedAverages(BigDecimal leftCountPerDay, BigDecimal rightCountPerDay,
                        BigDecimal bottleCountPerDay, BigDecimal solidCountPerDay,
                        BigDecimal bottleQuantityPerDay, BigDecimal solidQuantityPerDay,
                        BigDecimal leftMinutesPerDay, BigDecimal rightMinutesPerDay,
                        BigDecimal bottleMinutesPerDay, BigDecimal solidMinutesPerDay,
                        MeasurementType bottleMeasurementType, MeasurementType solidMeasurementType,
                        BigDecimal totalCountPerDay, BigDecimal totalMinutesPerDay,
                        long leftDurationInMilliseconds, long rightDurationInMilliseconds
            , long bottleDurationInMilliseconds, long solidDurationInMilliseconds, int days) {
        this.leftCountPerDay = leftCountPerDay;
        this.rightCountPerDay = rightCountPerDay;
        this.bottleCountPerDay = bottleCountPerDay;
        this.bottleQuantityPerDay = bottleQuantityPerDay;
        this.solidCountPerDay = solidCountPerDay;
        this.solidQuantityPerDay = solidQuantityPerDay;

        this.leftMinutesPerDay = leftMinutesPerDay;
        this.rightMinutesPerDay = rightMinutesPerDay;
        this.bottleMinutesPerDay = bottleMinutesPerDay;
        this.solidMinutesPerDay = solidMinutesPerDay;
        this.totalMinutesPerDay = totalMinutesPerDay;

        this.totalCountPerDay = totalCountPerDay;

        this.bottleMeasurementType = bottleMeasurementType;
        this.solidMeasurementType = solidMeasurementType;

        this.leftDurationInMilliseconds = leftDurationInMilliseconds;
        this.rightDurationInMilliseconds = rightDurationInMilliseconds;
        this.bottleDurationInMilliseconds = bottleDurationInMilliseconds;
        this.solidDurationInMilliseconds = solidDurationInMilliseconds;
        
        this.days = days;
    }
    
    /**
     * Each share is rounded on its own, so the four percentages need not add up to exactly 100:
     * three equal durations give 33.3 each, totalling 99.9.
     */
    public BigDecimal getLeftFeedTimePercentage() {
        return calculatePercentage(leftDurationInMilliseconds);
    }
    
    public BigDecimal getRightFeedTimePercentage() {
        return calculatePercentage(rightDurationInMilliseconds);
    }
    
    public BigDecimal getBottleFeedTimePercentage() {
        return calculatePercentage(bottleDurationInMilliseconds);
    }
    
    public BigDecimal getSolidFeedTimePercentage() {
        return calculatePercentage(solidDurationInMilliseconds);
    }
    
    /**
     * The long duration is widened to double, and the total is summed as long before conversion.
     * Example: left 30 minutes, right 10 minutes, others 0 gives 30 / 40 * 100 = 75.0 for left.
     */
    private BigDecimal calculatePercentage(double totalMillisForThisTypeOfFeed) {
        double totalTimeInMillis = leftDurationInMilliseconds + rightDurationInMilliseconds 
        		+ bottleDurationInMilliseconds + solidDurationInMilliseconds;
        
        BigDecimal result = null;
        
        // With no recorded time, the division would yield NaN and new BigDecimal(NaN) throws
        // NumberFormatException, so zero is returned instead. Note that this zero has scale 0, not
        // 1.
        if (totalTimeInMillis == 0.0) {
        	result = BigDecimal.ZERO;
        } else {
        	double percentage = totalMillisForThisTypeOfFeed / totalTimeInMillis * 100.0;
        	// Example: one third of the total gives 33.333..., which is rounded half up to 33.3.
        	result = new BigDecimal(percentage).setScale(1, RoundingMode.HALF_UP);
        }
        
        return result;
    }

    public MeasurementType getBottleMeasurementType() {
        return bottleMeasurementType;
    }

    public MeasurementType getSolidMeasurementType() {
        return solidMeasurementType;
    }

    /**
     * Rounded to one decimal, half up, at each call; for example 4.25 becomes "4.3". toPlainString
     * avoids exponent notation for very small or large values.
     */
    public String getLeftCountPerDay() {
        return leftCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
    
    public String getRightCountPerDay() {
        return rightCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getBottleCountPerDay() {
        return bottleCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getSolidCountPerDay() {
        return solidCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getTotalCountPerDay() {
        return totalCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getBottleQuantityPerDay() {
        return bottleQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getSolidQuantityPerDay() {
        return solidQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * longValue discards the fraction without rounding, so 41.67 minutes is returned as 41; the
     * same holds for the per-type minute getters below.
     */
    public long getTotalMinutesPerDay() {
        return totalMinutesPerDay.longValue();
    }

    public long getLeftMinutesPerDay() {
        return leftMinutesPerDay.longValue();
    }

    public long getRightMinutesPerDay() {
        return rightMinutesPerDay.longValue();
    }

    public long getBottleMinutesPerDay() {
        return bottleMinutesPerDay.longValue();
    }

    public long getSolidMinutesPerDay() {
        return solidMinutesPerDay.longValue();
    }
}
