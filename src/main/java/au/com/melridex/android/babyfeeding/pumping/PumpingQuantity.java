/*
 * Pairs a pumped amount with its unit; instances are built from a BigDecimal or from its plain
 * text form and written back as text without exponent notation.
 */
package au.com.melridex.android.babyfeeding.pumping;

import java.io.Serializable;
import java.math.BigDecimal;

public class PumpingQuantity implements Serializable {

    private static final long serialVersionUID = 1L;

    public static PumpingQuantity fromStorableValue(String value, PumpingMeasurementType pumpingMeasurementType) {
        // Parses with the BigDecimal string constructor, so malformed text such as "abc" throws
        // NumberFormatException.
        return from(new BigDecimal(value), pumpingMeasurementType);
    }

    public static PumpingQuantity from(BigDecimal quantity, PumpingMeasurementType pumpingMeasurementType) {
        return new PumpingQuantity(quantity, pumpingMeasurementType);
    }

    private final BigDecimal quantity;
    private final PumpingMeasurementType measurementType;

    PumpingQuantity(BigDecimal quantity, PumpingMeasurementType measurementType) {
        this.quantity = quantity;
        this.measurementType = measurementType;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getStorableQuantity() {
        // toPlainString avoids scientific notation, so a value of 1E+2 is written as "100" and
        // parses back through fromStorableValue to the same numeric value.
        return quantity.toPlainString();
    }

    public PumpingMeasurementType getMeasurementType() {
        return measurementType;
    }

    public String getLabel() {
        // Joins the number and the unit with no space, so 4.5 in METRIC gives "4.5ml".
        return getDisplayableQuantity() + getMeasurementType().getLabel();
    }

    public String getDisplayableQuantity() {
        return quantity.toPlainString();
    }

}
