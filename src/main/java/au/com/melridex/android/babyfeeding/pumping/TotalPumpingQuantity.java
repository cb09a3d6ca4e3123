/*
 * Holds an all-time pumped amount together with its unit and formats the pair as a display label.
 */
package au.com.melridex.android.babyfeeding.pumping;

import java.math.BigDecimal;

public class TotalPumpingQuantity {

    private final BigDecimal quantity;
    private final PumpingMeasurementType measurementType;

    public TotalPumpingQuantity(BigDecimal quantity, PumpingMeasurementType measurementType) {
        this.quantity = quantity;
        this.measurementType = measurementType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getLabel() {
        // Only the displayed copy is rounded, half-up to two places, and toPlainString avoids
        // exponent form. For example, 150.5 shows as 150.50 followed by the unit label.
        BigDecimal quantity = this.quantity.setScale(2, BigDecimal.ROUND_HALF_UP);
        return quantity.toPlainString() + measurementType.getLabel();
    }

}
