/*
 * Holds pumping averages already computed per day, plus period totals, and formats them for
 * display. Count and quantity averages come back as strings rounded half up to one decimal, and
 * the left and right shares of the combined quantity are derived on request from the stored left
 * and right totals.
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PumpingAverages {
    private final BigDecimal leftCountPerDay;
    private final BigDecimal leftQuantityPerDay;
    private final BigDecimal rightCountPerDay;
    private final BigDecimal rightQuantityPerDay;
    private final BigDecimal totalCountPerDay;
    private final BigDecimal totalQuantityPerDay;
    private final PumpingMeasurementType measurementType;
    /**
     * Totals over the whole period, not per day; the percentage getters divide these.
     */
    private final BigDecimal totalRightQuantity;
    private final BigDecimal totalLeftQuantity;
    private final BigDecimal totalQuantity;

    public PumpingAverages(BigDecimal leftCountPerDay, BigDecimal leftQuantityPerDay, BigDecimal rightCountPerDay, BigDecimal rightQuantityPerDay, BigDecimal totalCountPerDay, BigDecimal totalQuantityPerDay, PumpingMeasurementType measurementType, BigDecimal totalLeftQuantity, BigDecimal totalRightQuantity, BigDecimal totalQuantity) {
        this.leftCountPerDay = leftCountPerDay;
        this.leftQuantityPerDay = leftQuantityPerDay;
        this.rightCountPerDay = rightCountPerDay;
        this.rightQuantityPerDay = rightQuantityPerDay;
        this.totalCountPerDay = totalCountPerDay;
        this.totalQuantityPerDay = totalQuantityPerDay;
        this.measurementType = measurementType;
        this.totalRightQuantity = totalRightQuantity;
        this.totalLeftQuantity = totalLeftQuantity;
        this.totalQuantity = totalQuantity;
    }

    public BigDecimal getLeftPercentage() {
        return calculatePercentage(totalLeftQuantity);
    }

    public BigDecimal getRightPercentage() {
        return calculatePercentage(totalRightQuantity);
    }

    /**
     * The share is taken of left plus right; e.g. 30 left and 90 right give 25.0 for left and 75.0
     * for right. When both totals are zero it returns zero instead of dividing, so both sides show
     * 0.
     */
    private BigDecimal calculatePercentage(BigDecimal totalQuantityForThisTypeOfFeed) {
        double totalQuantity = totalLeftQuantity.doubleValue() + totalRightQuantity.doubleValue();
        BigDecimal percentageValue;
        if (totalQuantity == 0) {
            percentageValue = BigDecimal.ZERO;
        } else {
            double typeQuantity = totalQuantityForThisTypeOfFeed.doubleValue();
            double percentage = typeQuantity / totalQuantity * 100;
            // Rounded to one decimal, half up; e.g. 1 of 3 is 33.333… and becomes 33.3.
            percentageValue = new BigDecimal(percentage).setScale(1, RoundingMode.HALF_UP);
        }

        return percentageValue;
    }

    /**
     * toPlainString keeps the text free of exponent notation; with one-decimal half-up rounding a
     * stored 3.5 shows as 3.5 and 2.25 as 2.3.
     */
    public String getLeftCountPerDay() {
        return leftCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getLeftQuantityPerDay() {
        return leftQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getRightCountPerDay() {
        return rightCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getRightQuantityPerDay() {
        return rightQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public String getTotalCountPerDay() {
        return totalCountPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Unrounded value for callers that compute with it; getTotalQuantityPerDay gives the display
     * string instead.
     */
    public BigDecimal getTotalQuantityPerDayValue() {
        return totalQuantityPerDay;
    }

    public String getTotalQuantityPerDay() {
        return totalQuantityPerDay.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public PumpingMeasurementType getMeasurementType() {
        return measurementType;
    }
}
