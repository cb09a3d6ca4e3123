/*
 * Keeps a running solids total in a unit fixed at construction, starting from zero. Each added
 * quantity in a different unit is converted through `Converter` before being summed.
 */
package au.com.melridex.android.babyfeeding.reporting.solids;

import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;

import java.math.BigDecimal;

public class SolidQuantityForReport {

    private final SolidsMeasurementType solidsMeasurementType;
    private BigDecimal quantity;

    public SolidQuantityForReport(SolidsMeasurementType type) {
        solidsMeasurementType = type;
        quantity = BigDecimal.ZERO;
    }

    public SolidsMeasurementType getSolidsMeasurementType() {
        return solidsMeasurementType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void add(SolidsQuantity newQuantity) {
        if (newQuantity.getMeasurementType() == solidsMeasurementType) {
            this.quantity = this.quantity.add(newQuantity.getQuantity());
        } else {
            BigDecimal converted;
            // METRIC input goes through `Converter.convertGToOz`, anything else through
            // `Converter.convertOzToG`; this relies on the fixed unit being the other of the two.
            switch (newQuantity.getMeasurementType()) {
                case METRIC:
                    converted = convertToOz(newQuantity.getQuantity());
                    break;
                default:
                    converted = convertToG(newQuantity.getQuantity());
            }
            this.quantity = this.quantity.add(converted);
        }
    }

    private BigDecimal convertToG(BigDecimal oz) {
        return Converter.convertOzToG(oz);
    }

    private BigDecimal convertToOz(BigDecimal ml) {
        return Converter.convertGToOz(ml);
    }
}
