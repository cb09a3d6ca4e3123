/*
 * Supplies the empty per-day entry that ReportDaysPadder uses for solids quantity reports, stamped
 * with the measurement type given when the padder is created.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.reporting.solids.DailySolidsQuantity;

public class DailySolidsQuantityReportDaysPadder extends ReportDaysPadder<DailySolidsQuantity> {
    private final SolidsMeasurementType type;

    public DailySolidsQuantityReportDaysPadder(SolidsMeasurementType type) {
        this.type = type;
    }

    /**
     * Each padded day gets a fresh zero quantity carrying this padder's measurement type and the
     * day's days-ago index.
     */
    @Override
    DailySolidsQuantity newInstanceFor(int ago) {
        DailySolidsQuantity quantity = new DailySolidsQuantity();
        quantity.setSolidsMeasurementType(type);
        quantity.setDaysAgo(ago);

        return quantity;
    }
}
