/*
 * Accumulates one calendar day of pumpings split into left and right, each side with its own
 * quantity, number of pumpings and total duration in milliseconds. Every accumulator starts at
 * zero, so a day that receives no additions still reports zeros for both sides. addLeft and
 * addRight are the only mutators, and the total getters combine the two sides on demand each time
 * they are called.
 */
package au.com.melridex.android.babyfeeding.reporting.pumpings;

import au.com.melridex.android.babyfeeding.pumping.CalculatedPumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;

import java.math.BigDecimal;
import java.util.Date;

public class ConsolidatedDailyPumpingReport {

    private final Date day;

    private final PumpingMeasurementType pumpingMeasurementType;

    /**
     * Replaced rather than mutated on each addition: the field takes whatever
     * CalculatedPumpingQuantity.add returns, and the right-side field works the same way.
     */
    private CalculatedPumpingQuantity leftPumpingQuantity;

    private CalculatedPumpingQuantity rightPumpingQuantity;

    private int leftOccurances;

    private int rightOccurances;

    private long leftDurationInMilliseconds;

    private long rightDurationInMilliseconds;

    public ConsolidatedDailyPumpingReport(Date day, PumpingMeasurementType pumpingMeasurementType) {
        this.day = day;
        this.pumpingMeasurementType = pumpingMeasurementType;
        this.leftPumpingQuantity = new CalculatedPumpingQuantity(BigDecimal.ZERO, pumpingMeasurementType);
        this.rightPumpingQuantity = new CalculatedPumpingQuantity(BigDecimal.ZERO, pumpingMeasurementType);
        this.leftOccurances = 0;
        this.rightOccurances = 0;
        this.leftDurationInMilliseconds = 0;
        this.rightDurationInMilliseconds = 0;
    }

    public PumpingMeasurementType getPumpingMeasurementType() {
        return pumpingMeasurementType;
    }

    public Date getDay() {
        return day;
    }

    public CalculatedPumpingQuantity getLeftPumpingQuantity() {
        return leftPumpingQuantity;
    }

    public int getLeftOccurances() {
        return leftOccurances;
    }

    public CalculatedPumpingQuantity getRightPumpingQuantity() {
        return rightPumpingQuantity;
    }

    public int getRightOccurances() {
        return rightOccurances;
    }

    public long getTotalDurationInMilliseconds(){
        return leftDurationInMilliseconds + rightDurationInMilliseconds;
    }

    public long getLeftDurationInMilliseconds() {
        return leftDurationInMilliseconds;
    }

    public long getRightDurationInMilliseconds(){
        return rightDurationInMilliseconds;
    }

    /**
     * Each call counts one pumping; a caller that splits a both-sides pumping into addLeft and
     * addRight raises both counters, so getTotalOccurances counts such a pumping once per side.
     */
    public void addLeft(BigDecimal quantity, long durationInMilliseconds) {
        leftOccurances++;
        leftDurationInMilliseconds += durationInMilliseconds;
        leftPumpingQuantity = leftPumpingQuantity.add(quantity);
    }

    public void addRight(BigDecimal quantity, long durationInMilliseconds) {
        rightOccurances++;
        rightDurationInMilliseconds += durationInMilliseconds;
        rightPumpingQuantity = rightPumpingQuantity.add(quantity);
    }

    public BigDecimal getTotalQuantity(){
        BigDecimal leftPumpingQuantityQuantity = leftPumpingQuantity.getQuantity();
        BigDecimal rightPumpingQuantityQuantity = rightPumpingQuantity.getQuantity();
        // Per-side quantities may carry more decimals than two; only the sum is rounded half up,
        // so 1.2345 plus 0.5 gives 1.7345, returned as 1.73.
        BigDecimal rounded = leftPumpingQuantityQuantity.add(rightPumpingQuantityQuantity).setScale(2, BigDecimal.ROUND_HALF_UP);
        return rounded;
    }

    public int getTotalOccurances(){
        return leftOccurances + rightOccurances;
    }

}
