/*
 * Holds one day's bottle-feed totals split by liquid type, one DailyBottleLiquidTypeQuantity per
 * type, and combines them into whole-day figures. getForType sends a null type to the
 * not-specified bucket and any type without its own bucket to the other bucket. Counts, durations
 * and quantities are each built by summing all six buckets. Percentages divide one bucket's amount
 * by that six-bucket total for the same measurement type.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * Every bucket must be non-null, because each aggregate method calls into all six without checks.
 */
public class DailyBottleLiquidTypesQuantity {
    private final Date day;
    private final int daysAgo;
    private final DailyBottleLiquidTypeQuantity formula;
    private final DailyBottleLiquidTypeQuantity pump;
    private final DailyBottleLiquidTypeQuantity milk;
    private final DailyBottleLiquidTypeQuantity water;
    private final DailyBottleLiquidTypeQuantity other;
    private final DailyBottleLiquidTypeQuantity notSpecified;

    public DailyBottleLiquidTypesQuantity(int daysAgo, Date day, DailyBottleLiquidTypeQuantity formula,
                                          DailyBottleLiquidTypeQuantity pump,
                                          DailyBottleLiquidTypeQuantity milk,
                                          DailyBottleLiquidTypeQuantity water,
                                          DailyBottleLiquidTypeQuantity other,
                                          DailyBottleLiquidTypeQuantity notSpecified) {
        this.day = day;
        this.daysAgo = daysAgo;
        this.formula = formula;
        this.pump = pump;
        this.milk = milk;
        this.water=water;
        this.other = other;
        this.notSpecified = notSpecified;
    }

    public Date getDay() {
        return day;
    }

    public Integer getDaysAgo() {
        return daysAgo;
    }

    /**
     * Picks the bucket a feed of the given liquid type belongs to.
     */
    public DailyBottleLiquidTypeQuantity getForType(BottleLiquidType bottleLiquidType) {
        // A feed with no recorded liquid type is counted under notSpecified rather than failing in
        // the switch.
        if (bottleLiquidType == null) {
            return notSpecified;
        }

        switch (bottleLiquidType) {
            case PUMP:
                return getPump();
            case FORMULA:
                return getFormula();
            case WATER:
                return getWater();
            case MILK:
                return getMilk();
            // Any liquid type without its own field, including an OTHER constant if present, falls
            // into the other bucket.
            default:
                return getOther();
        }
    }

    public DailyBottleLiquidTypeQuantity getNotSpecified() {
        return notSpecified;
    }

    public DailyBottleLiquidTypeQuantity getFormula() {
        return formula;
    }

    public DailyBottleLiquidTypeQuantity getPump() {
        return pump;
    }

    public DailyBottleLiquidTypeQuantity getMilk() {
        return milk;
    }
    public DailyBottleLiquidTypeQuantity getWater() {
        return water;
    }

    public DailyBottleLiquidTypeQuantity getOther() {
        return other;
    }

    /**
     * Adds the feed counts of all six buckets.
     */
    public Integer getCountOfAllFeeds() {
        return formula.getCountOfAllFeeds() + pump.getCountOfAllFeeds() + milk.getCountOfAllFeeds()
                + other.getCountOfAllFeeds() + notSpecified.getCountOfAllFeeds()+ water.getCountOfAllFeeds();
    }

    /**
     * Integer division drops the remainder; for example 135 minutes gives 2 hours.
     */
    public Long getTotalFeedingHours() {
        long hours = getDurationInMinutes() / 60;
        return hours;
    }

    /**
     * Sums the minute durations of all six buckets, so rounding already done inside each bucket
     * carries into this total.
     */
    public Long getDurationInMinutes() {
        return (formula.getDurationInMinutes() + pump.getDurationInMinutes()
                + milk.getDurationInMinutes() + other.getDurationInMinutes()
                + notSpecified.getDurationInMinutes()+water.getDurationInMinutes());
    }

    /**
     * Gives the minutes left over after whole hours; for 135 minutes that is 135 - 2 * 60 = 15.
     */
    public Long getTotalFeedingMinutesInHour() {
        long minutesInHour = getDurationInMinutes() - getTotalFeedingHours() * 60;
        return minutesInHour;
    }

    /**
     * Share of the day's bottle quantity taken by one bucket, measured in the given unit, as a
     * percentage with one decimal place.
     */
    public BigDecimal getPercentageFor(DailyBottleLiquidTypeQuantity thisQuantity, MeasurementType measurementType) {
        BigDecimal resultPercentage;

        double totalFeedTime = getQuantity(measurementType).doubleValue();

        // With no quantity at all for the day, it returns zero instead of dividing by zero.
        if (totalFeedTime == 0) {
            resultPercentage = BigDecimal.ZERO;
        } else {
            // For example, a bucket of 30 out of a daily total of 120 gives 30 / 120 * 100 = 25,
            // which becomes 25.0.
            double percentage = (thisQuantity.getQuantity(measurementType).getAmount().doubleValue() / totalFeedTime) * 100;
            // The double is converted and then rounded half-up to one decimal, so 33.333… becomes
            // 33.3 and 66.666… becomes 66.7.
            resultPercentage = new BigDecimal(percentage).setScale(1, RoundingMode.HALF_UP);
        }

        return resultPercentage;
    }

    private long getTotalFeedTimeInMilliseconds() {
        return formula.getDurationInMilliseconds() + pump.getDurationInMilliseconds()
                + milk.getDurationInMilliseconds() + other.getDurationInMilliseconds()
                + notSpecified.getDurationInMilliseconds()+water.getDurationInMilliseconds();
    }

    /**
     * Adds the amounts of all six buckets in the requested measurement type. The result is the
     * denominator used by getPercentageFor.
     */
    public BigDecimal getQuantity(MeasurementType measurementType) {
        BigDecimal pumpQuantity = pump.getQuantity(measurementType).getAmount();
        BigDecimal formulaQuantity = formula.getQuantity(measurementType).getAmount();
        BigDecimal milkQuantity = milk.getQuantity(measurementType).getAmount();
        BigDecimal waterQuantity = water.getQuantity(measurementType).getAmount();
        BigDecimal otherQuantity = other.getQuantity(measurementType).getAmount();
        BigDecimal notSpecifiedQuantity = notSpecified.getQuantity(measurementType).getAmount();

        return formulaQuantity.add(pumpQuantity).add(milkQuantity).add(waterQuantity).add(otherQuantity).add(notSpecifiedQuantity);
    }
}
