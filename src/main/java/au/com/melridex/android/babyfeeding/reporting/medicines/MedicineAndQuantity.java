/*
 * Keeps a running total for one medicine: each add call bumps the dose count and adds the quantity
 * exactly with BigDecimal, starting from zero quantity and zero doses.
 */
package au.com.melridex.android.babyfeeding.reporting.medicines;

import au.com.melridex.android.babyfeeding.medicines.Medicine;

import java.math.BigDecimal;

public class MedicineAndQuantity {

    private final Medicine medicine;

    private BigDecimal quantity;

    private int count;

    public MedicineAndQuantity(Medicine medicine) {
        this.medicine = medicine;
        this.quantity = BigDecimal.ZERO;
        this.count = 0;
    }

    public void add(BigDecimal additionalQuantity) {
        // The count and the sum always move together, one dose per call.
        this.count++;
        this.quantity = this.quantity.add(additionalQuantity);
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public int getCount() {
        return count;
    }
}
