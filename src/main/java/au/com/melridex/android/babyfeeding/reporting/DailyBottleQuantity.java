/*
 * Keeps a running bottle quantity for one day, identified by how many days ago it falls, along
 * with the measurement type it is reported in. The quantity is built up through repeated add
 * calls.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;

public class DailyBottleQuantity {
    private BottleQuantity quantity;
    private final int daysAgo;
    private final BottleMeasurementType measurementType;

    public DailyBottleQuantity(BottleQuantity quantity, int daysAgo, BottleMeasurementType measurementType) {
        this.quantity = quantity;
        this.daysAgo = daysAgo;
        this.measurementType = measurementType;
    }

    public BottleMeasurementType getMeasurementType() {
        return measurementType;
    }

    public BottleQuantity getQuantity() {
        return quantity;
    }

    public Integer getDaysAgo() {
        return daysAgo;
    }

    /**
     * The field is reassigned with the result of BottleQuantity.add rather than changed in place,
     * which is why quantity is not final.
     */
    public void add(BottleQuantity additionalQuantity) {
        this.quantity = this.quantity.add(additionalQuantity);
    }
}
