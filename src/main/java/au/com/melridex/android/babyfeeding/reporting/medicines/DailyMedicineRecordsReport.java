/*
 * Collects one day's medication doses, grouped by medicine id, with each group keeping a summed
 * quantity and a dose count. Callers feed doses through addMedicineQuantity. The getters then give
 * the groups ordered by medicine id, the grand total rounded to two decimals, and the total number
 * of doses.
 */
package au.com.melridex.android.babyfeeding.reporting.medicines;

import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.Medicine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyMedicineRecordsReport {

    private final Date day;
    /**
     * Stored for callers only; the quantities added are not converted here.
     */
    private final MedicationMeasurementType measurementType;
    /**
     * Keyed by id rather than by Medicine, so separate instances of the same medicine merge into
     * one entry.
     */
    private final Map<Long, MedicineAndQuantity> medicineQuantities;

    public DailyMedicineRecordsReport(Date day, MedicationMeasurementType measurementType) {
        this.day = day;
        this.measurementType = measurementType;
        this.medicineQuantities = new HashMap<Long, MedicineAndQuantity>();
    }

    public Date getDay() {
        return day;
    }

    public MedicationMeasurementType getMeasurementType() {
        return measurementType;
    }

    public void addMedicineQuantity(Medicine medicine, BigDecimal quantity) {
        Long medicineId = medicine.getId();

        MedicineAndQuantity medicineAndQuantity;

        // The first dose of a medicine creates its entry, and later doses add to it.
        if (medicineQuantities.containsKey(medicineId)) {
            medicineAndQuantity = medicineQuantities.get(medicineId);
        } else {
            medicineAndQuantity = new MedicineAndQuantity(medicine);
            medicineQuantities.put(medicineId, medicineAndQuantity);
        }
        medicineAndQuantity.add(quantity);
    }

    /**
     * True until the first dose is added.
     */
    public boolean isEmpty() {
        return medicineQuantities.isEmpty();
    }

    public List<MedicineAndQuantity> getMedicineAndQuantities() {
        List<MedicineAndQuantity> values = new ArrayList<MedicineAndQuantity>(medicineQuantities.values());
        Collections.sort(values, new Comparator<MedicineAndQuantity>() {
            @Override
            public int compare(MedicineAndQuantity quantity, MedicineAndQuantity other) {
                // Sorting by ascending id gives the same order on every call, whatever the HashMap
                // order.
                return quantity.getMedicine().getId().compareTo(other.getMedicine().getId());
            }
        });
        return values;
    }

    public BigDecimal getTotalQuantity() {
        BigDecimal total = BigDecimal.ZERO;
        for (MedicineAndQuantity medicineAndQuantity : medicineQuantities.values()) {
            BigDecimal quantity = medicineAndQuantity.getQuantity();
            total = total.add(quantity);
        }
        // Only the sum is rounded: 0.125 plus 0.5 gives 0.625, which is returned as 0.63.
        total = total.setScale(2, BigDecimal.ROUND_HALF_UP);
        return total;
    }

    /**
     * Counts doses, not distinct medicines, so two doses of one medicine give 2.
     */
    public int getTotalOccurances() {
        int quantity = 0;
        for (MedicineAndQuantity medicineAndQuantity : medicineQuantities.values()) {
            quantity += medicineAndQuantity.getCount();
        }
        return quantity;
    }
}
