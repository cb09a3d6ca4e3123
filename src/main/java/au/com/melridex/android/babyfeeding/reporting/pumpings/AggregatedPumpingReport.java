/*
 * Holds pumping totals for a period from a start date to an end date, kept separately for the left
 * and right side in two AggregatedPumpingReportType accumulators that share one measurement type.
 * A caller fills the accumulators through getLeftType and getRightType, then reads combined
 * figures: the total count, the total quantity rounded to two decimals, and each side's share of
 * the combined quantity as a percentage.
 */
package au.com.melridex.android.babyfeeding.reporting.pumpings;

import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.reporting.AggregatedPumpingReportType;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Date;

public class AggregatedPumpingReport {

    private final Date from;

    private final Date to;

    private final PumpingMeasurementType pumpingMeasurementType;

    private final AggregatedPumpingReportType leftType;

    private final AggregatedPumpingReportType rightType;

    public AggregatedPumpingReport(Date from, Date to, PumpingMeasurementType pumpingMeasurementType) {
        this.from = from;
        this.to = to;
        this.pumpingMeasurementType = pumpingMeasurementType;

        this.leftType = new AggregatedPumpingReportType(pumpingMeasurementType);
        this.rightType = new AggregatedPumpingReportType(pumpingMeasurementType);
    }

    public int getTotalCount() {
        int leftCount = leftType.getCountOfAllPumps();
        int rightCount = rightType.getCountOfAllPumps();
        return leftCount + rightCount;
    }

    public BigDecimal getTotalQuantity() {
        BigDecimal leftQuantity = leftType.getCalculatedPumpingQuantity().getQuantity();
        BigDecimal rightQuantity = rightType.getCalculatedPumpingQuantity().getQuantity();
        // Only the sum is rounded, half up to two decimals, so left 1.005 and right 2 give 3.005,
        // returned as 3.01.
        return leftQuantity.add(rightQuantity).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public PumpingMeasurementType getPumpingMeasurementType() {
        return pumpingMeasurementType;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }

    public AggregatedPumpingReportType getLeftType() {
        return leftType;
    }

    public AggregatedPumpingReportType getRightType() {
        return rightType;
    }

    public BigDecimal getPercentage(AggregatedPumpingReportType reportType) {
        BigDecimal leftQuantity = leftType.getCalculatedPumpingQuantity().getQuantity();
        BigDecimal rightQuantity = rightType.getCalculatedPumpingQuantity().getQuantity();

        BigDecimal totalQuantity = rightQuantity.add(leftQuantity);

        // BigDecimal.equals compares scale as well as value, so zero is rescaled to the total's
        // scale before comparing; a period with no quantity returns 0 here instead of dividing by
        // zero below.
        if (BigDecimal.ZERO.setScale(totalQuantity.scale()).equals(totalQuantity))
            return BigDecimal.ZERO;

        // The ratio is rounded half up to two decimals before scaling, and the product is then
        // rounded to two significant digits; with left 3 and right 1, the left share is 3/4 =
        // 0.75, times 100 gives 75.
        return reportType.getCalculatedPumpingQuantity().getQuantity().divide(totalQuantity, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100), new MathContext(2, RoundingMode.HALF_UP));
    }


}
