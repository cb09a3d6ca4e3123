/*
 * Holds a bottle quantity total for each of the 24 hours of the day. The totals start at zero and
 * are ordered from the hour of a given latest time backwards, so callers add per-hour quantities
 * and read them back latest hour first.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class HourlyBottleQuantity {

    private final BottleMeasurementType bottleMeasurementType;

    private final Map<Integer, BottleQuantity> quantityPerHourOfDay;

    public HourlyBottleQuantity(BottleMeasurementType bottleMeasurementType, Date latestTime) {
        this.bottleMeasurementType = bottleMeasurementType;
        this.quantityPerHourOfDay = new LinkedHashMap<Integer, BottleQuantity>();

        DateTime currentDateTime = new DateTime(latestTime);
        for (int i = 0; i <= 23; i++) {
            // Adding 24 before the modulo keeps the hour non-negative. With latestTime at 02:xx,
            // the keys go 2, 1, 0, 23, 22 … 3, and the LinkedHashMap keeps that insertion order.
            int hourOfTheDay = (currentDateTime.getHourOfDay() - i + 24) % 24;
            quantityPerHourOfDay.put(hourOfTheDay, BottleQuantity.zero(bottleMeasurementType.getMeasurementType()));
        }
    }

    public BottleMeasurementType getBottleMeasurementType() {
        return bottleMeasurementType;
    }

    public void addForHourOfDay(Integer hourOfDay, BottleQuantity quantity) {
        // hourOfDay must be 0–23, since only those keys exist and any other gets null from get.
        // Putting an existing key again leaves its place in the LinkedHashMap order unchanged.
        BottleQuantity currentQuantity = quantityPerHourOfDay.get(hourOfDay);
        BottleQuantity newHourQuantity = currentQuantity.add(quantity);
        quantityPerHourOfDay.put(hourOfDay, newHourQuantity);
    }

    /**
     * @return the values in the list from the latest date going to oldest date
     */
    public List<BottleQuantity> getQuantitiesFromLatestToOldest() {
        Collection<BottleQuantity> quantities = quantityPerHourOfDay.values();
        return new ArrayList<BottleQuantity>(quantities);
    }

}
