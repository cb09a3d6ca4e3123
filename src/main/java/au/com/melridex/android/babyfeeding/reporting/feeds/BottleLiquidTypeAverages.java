/*
 * Holds bottle-feed statistics already worked out for six liquid categories (formula, pump, milk,
 * water, other, unspecified) and formats them for display. Per-day counts, quantities and minutes,
 * the two per-day totals and the raw per-category quantities all arrive through one constructor;
 * the class only rounds, sums or divides what it is given. Percentages compare raw quantities
 * against their sum, count and quantity getters return one-decimal strings, and minute getters
 * return truncated longs.
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import au.com.melridex.android.babyfeeding.history.MeasurementType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BottleLiquidTypeAverages {

    /**
     * Fields with no access modifier are not final, so other classes in this package can reassign
     * them after construction; the private final fields cannot be reassigned.
     */
    BigDecimal formulaCountPerDay;
    BigDecimal pumpCountPerDay;
    BigDecimal milkCountPerDay;
    BigDecimal waterCountPerDay;
    BigDecimal otherCountPerDay;
    BigDecimal unspecifiedCountPerDay;
    BigDecimal formulaQuantityPerDay;
    BigDecimal pumpQuantityPerDay;
    BigDecimal milkQuantityPerDay;
    BigDecimal waterQuantityPerDay;
    BigDecimal otherQuantityPerDay;
    BigDecimal unspecifiedQuantityPerDay;
    BigDecimal formulaMinutesPerDay;
    BigDecimal pumpMinutesPerDay;
    BigDecimal milkMinutesPerDay;
    BigDecimal waterMinutesPerDay;
    BigDecimal otherMinutesPerDay;
    BigDecimal unspecifiedMinutesPerDay;
    /**
     * Both totals are taken as given rather than summed from the categories, unlike total
     * quantity, which getTotalQuantityPerDay sums itself.
     */
    private final BigDecimal totalMinutesPerDay;
    private final BigDecimal totalCountPerDay;
    private final MeasurementType bottleMeasurementType;
    long formulaDurationInMilliseconds;
    long pumpDurationInMilliseconds;
    long milkDurationInMilliseconds;
    long waterDurationInMilliseconds;
    long otherDurationInMilliseconds;
    long unspecifiedDurationInMilliseconds;
    /**
     * Raw quantities per category, read only by the percentage calculation.
     */
    BigDecimal formulaQuantity;
    BigDecimal pumpQuantity;
    BigDecimal milkQuantity;
    BigDecimal waterQuantity;
    BigDecimal otherQuantity;
    BigDecimal unspecifiedQuantity;

    private final int days;

    /**
     * Arguments are stored without checks, so any BigDecimal a getter reads must be non-null or
     * that getter throws NullPointerException. Parameter order differs from field order, for
     * example totalCountPerDay comes before totalMinutesPerDay, so callers must follow the
     * parameter list exactly.
     */
    public BottleLiquidTypeAverages(BigDecimal formulaCountPerDay, BigDecimal pumpCountPerDay, BigDecimal milkCountPerDay, BigDecimal waterCountPerDay, BigDecimal otherCountPerDay, BigDecimal unspecifiedCountPerDay, BigDecimal formulaQuantityPerDay, BigDecimal pumpQuantityPerDay, BigDecimal milkQuantityPerDay, BigDecimal waterQuantityPerDay, BigDecimal otherQuantityPerDay, BigDecimal unspecifiedQuantityPerDay, BigDecimal formulaMinutesPerDay, BigDecimal pumpMinutesPerDay, BigDecimal milkMinutesPerDay, BigDecimal waterMinutesPerDay, BigDecimal otherMinutesPerDay, BigDecimal unspecifiedMinutesPerDay, MeasurementType bottleMeasurementType, BigDecimal totalCountPerDay, BigDecimal totalMinutesPerDay, long formulaDurationInMilliseconds, long pumpDurationInMilliseconds, long milkDurationInMilliseconds, long waterDurationInMilliseconds, long otherDurationInMilliseconds, long unspecifiedDurationInMilliseconds, BigDecimal formulaQuantity, BigDecimal pumpQuantity, BigDecimal milkQuantity, BigDecimal waterQuantity, BigDecimal otherQuantity, BigDecimal unspecifiedQuantity, int days) {
        this.formulaCountPerDay = formulaCountPerDay;
        this.pumpCountPerDay = pumpCountPerDay;
        this.milkCountPerDay = milkCountPerDay;
        this.waterCountPerDay = waterCountPerDay;
        this.otherCountPerDay = otherCountPerDay;
        this.unspecifiedCountPerDay = unspecifiedCountPerDay;
        this.formulaQuantityPerDay = formulaQuantityPerDay;
        this.pumpQuantityPerDay = pumpQuantityPerDay;
        this.milkQuantityPerDay = milkQuantityPerDay;
        this.waterQuantityPerDay = waterQuantityPerDay;
        this.otherQuantityPerDay = otherQuantityPerDay;
        this.unspecifiedQuantityPerDay = unspecifiedQuantityPerDay;
        this.formulaMinutesPerDay = formulaMinutesPerDay;
        this.pumpMinutesPerDay = pumpMinutesPerDay;
        this.milkMinutesPerDay = milkMinutesPerDay;
        this.waterMinutesPerDay = waterMinutesPerDay;
        this.otherMinutesPerDay = otherMinutesPerDay;
        this.unspecifiedMinutesPerDay = unspecifiedMinutesPerDay;
        this.totalMinutesPerDay = totalMinutesPerDay;
        this.totalCountPerDay = totalCountPerDay;
        this.bottleMeasurementType = bottleMeasurementType;
        this.formulaDurationInMilliseconds = formulaDurationInMilliseconds;
        this.pumpDurationInMilliseconds = pumpDurationInMilliseconds;
        this.milkDurationInMilliseconds = milkDurationInMilliseconds;
        this.waterDurationInMilliseconds = waterDurationInMilliseconds;
        this.otherDurationInMilliseconds = otherDurationInMilliseconds;
        this.unspecifiedDurationInMilliseconds = unspecifiedDurationInMilliseconds;
        this.formulaQuantity = formulaQuantity;
        this.pumpQuantity = pumpQuantity;
        this.milkQuantity = milkQuantity;
        this.waterQuantity = waterQuantity;
        this.otherQuantity = otherQuantity;
        this.unspecifiedQuantity = unspecifiedQuantity;
        this.days = days;
    }

    /**
     * Each percentage getter passes one raw category quantity to calculatePercentage, so all six
     * share one denominator and add up to about 100 after rounding.
     */
    public BigDecimal getFormulaPercentage() {
        return calculatePercentage(this.formulaQuantity);
    }

    public BigDecimal getPumpPercentage() {
        return calculatePercentage(this.pumpQuantity);
    }

    public BigDecimal getMilkPercentage() {
        return calculatePercentage(this.milkQuantity);
    }

    public BigDecimal getWaterPercentage() {
        return calculatePercentage(this.waterQuantity);
    }

    public BigDecimal getOtherPercentage() {
        return calculatePercentage(this.otherQuantity);
    }

    /**
     * Works from the unspecified quantity like the other five getters, not from minutes or
     * durations.
     */
    public BigDecimal getUnspecifiedFeedTimePercentage() {
        return calculatePercentage(this.unspecifiedQuantity);
    }

    /**
     * Sums all six raw quantities on every call, so the denominator follows the current field
     * values.
     */
    private BigDecimal calculatePercentage(BigDecimal thisQuantity) {
        BigDecimal totalQuantity = formulaQuantity.add(pumpQuantity).add(milkQuantity).add(waterQuantity).add(otherQuantity).add(unspecifiedQuantity);
        BigDecimal result;
        // intValue drops the fraction, so any total below 1, such as 0.4, also takes this branch
        // and returns ZERO.
        if (totalQuantity.intValue() == 0) {
            result = BigDecimal.ZERO;
        } else {
            // Division is done in double: with formula 30 and a total of 120, 30 / 120 * 100 gives
            // 25.0, while a share of one third gives 33.333..., which rounds to 33.3 below.
            double percentage = (thisQuantity.doubleValue() / totalQuantity.doubleValue()) * 100.0;
            // new BigDecimal(double) keeps the double's exact binary value, and setScale then
            // rounds it to one decimal place with HALF_UP.
            result = new BigDecimal(percentage).setScale(1, RoundingMode.HALF_UP);
        }
        return result;
    }

    public MeasurementType getBottleMeasurementType() {
        return bottleMeasurementType;
    }

    /**
     * Rounds to one decimal with HALF_UP, and toPlainString avoids exponent notation, so 2.45
     * gives "2.5" and 3 gives "3.0"; the other count and quantity string getters format the same
     * way.
     */
    public String getFormulaCountPerDay() {
        return formulaCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getPumpCountPerDay() {
        return pumpCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getMilkCountPerDay() {
        return milkCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getWaterCountPerDay() {
        return waterCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getOtherCountPerDay() {
        return otherCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getUnspecifiedCountPerDay() {
        return unspecifiedCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getTotalCountPerDay() {
        return totalCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getFormulaQuantityPerDay() {
        return formulaQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getPumpQuantityPerDay() {
        return pumpQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Returns the unrounded value for callers that need to calculate with it rather than display
     * it.
     */
    public BigDecimal getPumpQuantityPerDayValue(){
        return pumpQuantityPerDay;
    }

    public String getMilkQuantityPerDay() {
        return milkQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getWaterQuantityPerDay() {
        return waterQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getOtherQuantityPerDay() {
        return otherQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getUnspecifiedQuantityPerDay() {
        return unspecifiedQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Sums the six unrounded per-day quantities and rounds only once, so the total can differ from
     * adding the displayed values: 0.04 and 0.04 each show as 0.0, but their sum of 0.08 shows as
     * 0.1.
     */
    public String getTotalQuantityPerDay() {
        BigDecimal totalQuantityPerDay = formulaQuantityPerDay.add(pumpQuantityPerDay).add(milkQuantityPerDay).add(waterQuantityPerDay).add(otherQuantityPerDay).add(unspecifiedQuantityPerDay);
        return totalQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * longValue discards any fraction rather than rounding, so 12.9 minutes is reported as 12; the
     * per-category minute getters below behave the same way.
     */
    public long getTotalMinutesPerDay() {
        return totalMinutesPerDay.longValue();
    }

    public long getFormulaMinutesPerDay() {
        return formulaMinutesPerDay.longValue();
    }

    public long getPumpMinutesPerDay() {
        return pumpMinutesPerDay.longValue();
    }

    public long getMilkMinutesPerDay() {
        return milkMinutesPerDay.longValue();
    }

    public long getWaterMinutesPerDay() {
        return waterMinutesPerDay.longValue();
    }

    public long getOtherMinutesPerDay() {
        return otherMinutesPerDay.longValue();
    }

    public long getUnspecifiedMinutesPerDay() {
        return unspecifiedMinutesPerDay.longValue();
    }
}
