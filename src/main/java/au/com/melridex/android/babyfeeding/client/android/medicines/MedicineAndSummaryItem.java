/*
 * Pairs a Medicine with a count of its records for a summary row.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import au.com.melridex.android.babyfeeding.medicines.Medicine;

public class MedicineAndSummaryItem {

    private final Medicine medicine;
    /**
     * Stays null until setMedicineRecordCount is called, so readers must handle null.
     */
    private Integer medicineRecordCount;

    public MedicineAndSummaryItem(Medicine medicine) {
        this.medicine = medicine;
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public void setMedicineRecordCount(Integer medicineRecordCount) {
        this.medicineRecordCount = medicineRecordCount;
    }

    public Integer getMedicineRecordCount() {
        return medicineRecordCount;
    }
}
