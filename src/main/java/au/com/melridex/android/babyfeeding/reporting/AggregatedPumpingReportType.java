/*
 * Accumulates pumping sessions as a session count and a running quantity in one measurement type,
 * starting from zero, and derives the average quantity per session.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.pumping.CalculatedPumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;

import java.math.BigDecimal;

public class AggregatedPumpingReportType {

    private int countOfAllPumps = 0;
    private CalculatedPumpingQuantity calculatedPumpingQuantity;

    public AggregatedPumpingReportType(PumpingMeasurementType measurementType) {
        calculatedPumpingQuantity = new CalculatedPumpingQuantity(
                BigDecimal.ZERO,
                measurementType
        );
    }

    public BigDecimal getAveragePerPump() {
        if (countOfAllPumps == 0) {
            return BigDecimal.ZERO;
        } else {
            // Dividing as doubles and then rounding half-up to two places gives 83.33 for 250 over
            // 3 sessions. The zero-count branch above avoids dividing by zero.
            final double averagePerPump = calculatedPumpingQuantity.getQuantity().doubleValue()/countOfAllPumps;
            return new BigDecimal(averagePerPump).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }

    public CalculatedPumpingQuantity getCalculatedPumpingQuantity() {
        return calculatedPumpingQuantity;
    }

    public int getCountOfAllPumps() {
        return countOfAllPumps;
    }

    public void addPumping(BigDecimal additional) {
        countOfAllPumps++;

        // The field is replaced by whatever add returns, so callers holding an earlier result from
        // getCalculatedPumpingQuantity do not see this addition.
        calculatedPumpingQuantity = calculatedPumpingQuantity.add(additional);
    }
}
