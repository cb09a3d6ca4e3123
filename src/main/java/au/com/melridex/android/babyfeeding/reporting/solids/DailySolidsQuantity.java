/*
 * Accumulates a solids quantity for one day, starting from zero, in the unit held in
 * `solidsMeasurementType`. Quantities in another unit are converted as they are added. The unit
 * and the days-ago value are plain properties, so the unit should be set before calling `add`.
 */
package au.com.melridex.android.babyfeeding.reporting.solids;

import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;

import java.math.BigDecimal;

public class DailySolidsQuantity {

    private BigDecimal quantity = BigDecimal.ZERO;
    private Integer daysAgo;
    private SolidsMeasurementType solidsMeasurementType;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Integer getDaysAgo() {
        return daysAgo;
    }

    public void setDaysAgo(Integer daysAgo) {
        this.daysAgo = daysAgo;
    }

    public SolidsMeasurementType getSolidsMeasurementType() {
        return solidsMeasurementType;
    }

    public void setSolidsMeasurementType(SolidsMeasurementType solidsMeasurementType) {
        this.solidsMeasurementType = solidsMeasurementType;
    }

    public void add(SolidsQuantity solidsQuantity) {
        BigDecimal quantity = solidsQuantity.getQuantity();
        // Matching units are added as they are. Otherwise a METRIC input goes through
        // `Converter.convertGToOz` and any other type through `Converter.convertOzToG`. This
        // assumes the held unit is the other one of the two; with the unit unset, every input is
        // converted.
        if (solidsQuantity.getMeasurementType() == solidsMeasurementType) {
            this.quantity = this.quantity.add(quantity);
        } else {
            switch (solidsQuantity.getMeasurementType()) {
                case METRIC:
                    this.quantity = this.quantity.add(convertToOz(quantity));
                    break;
                default:
                    this.quantity = this.quantity.add(convertToG(quantity));
            }
        }
    }

    private BigDecimal convertToG(BigDecimal oz) {
        return Converter.convertOzToG(oz);
    }

    private BigDecimal convertToOz(BigDecimal ml) {
        return Converter.convertGToOz(ml);
    }
}
