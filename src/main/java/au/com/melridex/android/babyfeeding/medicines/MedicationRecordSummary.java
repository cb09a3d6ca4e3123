/*
 * Aggregates a dose count and a total quantity for one medicine, tagged with the unit the total is
 * held in. The DAO creates it from grouped query totals. The DAO may later fold in metric totals
 * through addMetricToImperial, which converts them to oz; the stored unit stays fixed while the
 * quantity grows. Reads go through getQuantity, which converts to the requested unit and rounds.
 */
package au.com.melridex.android.babyfeeding.medicines;

import au.com.melridex.android.babyfeeding.utilities.units.Converter;

import java.math.BigDecimal;

public class MedicationRecordSummary {
    private int frequency;
    private BigDecimal quantity;
    private final MedicationMeasurementType medicationMeasurementType;
    private Medicine medicine;

    public MedicationRecordSummary(int frequency, BigDecimal quantity, MedicationMeasurementType medicationMeasurementType, Medicine medicine) {
        this.frequency = frequency;
        this.quantity = quantity;
        this.medicationMeasurementType = medicationMeasurementType;
        this.medicine = medicine;
    }

    public void setMedicine(Medicine medicine) {
        this.medicine = medicine;
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public MedicationMeasurementType getMedicationMeasurementType() {
        return medicationMeasurementType;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Expects this summary to hold an IMPERIAL total. The metric amount is converted to oz and
     * added, and the stored unit is left unchanged.
     */
    public void addMetricToImperial(int frequency, BigDecimal metricQuantity) {
        this.frequency += frequency;

        BigDecimal oz = convertToOz(metricQuantity);

        this.quantity = quantity.add(oz);
    }

    /**
     * Converts only when the requested unit differs from the stored one, then rounds to two
     * decimals half up. For example, 2.345 held as oz and read as IMPERIAL returns 2.35.
     */
    public BigDecimal getQuantity(MedicationMeasurementType measurementType) {
        BigDecimal returnQuantity;
        if (this.medicationMeasurementType == measurementType) {
            returnQuantity = quantity;
        } else if (measurementType == MedicationMeasurementType.METRIC) {
            returnQuantity = convertToMl(quantity);
        } else {
            returnQuantity = convertToOz(quantity);
        }
        return returnQuantity.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private BigDecimal convertToMl(BigDecimal oz) {
        return Converter.convertToMl(oz);
    }

    private BigDecimal convertToOz(BigDecimal ml) {
        return Converter.convertMlToOz(ml);
    }
}
