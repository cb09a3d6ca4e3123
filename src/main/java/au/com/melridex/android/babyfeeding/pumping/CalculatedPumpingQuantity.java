/*
 * Holds an immutable total of pumped quantity together with its unit; add returns a new instance
 * and leaves this one and its unit unchanged.
 */
package au.com.melridex.android.babyfeeding.pumping;

import java.math.BigDecimal;

public class CalculatedPumpingQuantity {

    private final BigDecimal quantity;
    private final PumpingMeasurementType pumpingMeasurementType;

    public CalculatedPumpingQuantity(BigDecimal quantity, PumpingMeasurementType pumpingMeasurementType) {
        this.quantity = quantity;
        this.pumpingMeasurementType = pumpingMeasurementType;
    }

    public String getDisplayableValue() {
        // Rounds half up to two decimals for display only, so 12.345 shows as "12.35" and 5 as
        // "5.00"; the stored quantity keeps its full precision.
        BigDecimal scaledQuantity = getQuantity().setScale(2, BigDecimal.ROUND_HALF_UP);
        return scaledQuantity.toPlainString();
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public PumpingMeasurementType getPumpingMeasurementType() {
        return pumpingMeasurementType;
    }

    public CalculatedPumpingQuantity add(BigDecimal pumpingQuantity) {
        return new CalculatedPumpingQuantity(quantity.add(pumpingQuantity), pumpingMeasurementType);
    }

}
