/*
 * Holds solids totals for the 24 hours of day ending at the hour of `latestTime`, in one target
 * unit. Entries in another unit are converted on the way in. The constructor fixes the slot order
 * once, and `getQuantitiesFromLatestToOldest` returns totals in that order.
 */
package au.com.melridex.android.babyfeeding.reporting.solids;

import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class HourlySolidsQuantity {

    private final SolidsMeasurementType type;
    private final Map<Integer, BigDecimal> quantityPerHourOfDay;

    public HourlySolidsQuantity(SolidsMeasurementType type, Date latestTime) {
        this.type = type;
        quantityPerHourOfDay = new LinkedHashMap<Integer, BigDecimal>();

        DateTime currentDateTime = new DateTime(latestTime);
        // Seeds all 24 slots with zero, newest hour first. The `+ 24` keeps the modulo
        // non-negative, so with `latestTime` at hour 3 the order is 3, 2, 1, 0, 23, … 4.
        for (int i = 0; i <= 23; i++) {
            int hourOfTheDay = (currentDateTime.getHourOfDay() - i + 24) % 24;
            quantityPerHourOfDay.put(hourOfTheDay, BigDecimal.ZERO);
        }
    }

    public SolidsMeasurementType getType() {
        return type;
    }

    /**
     * `hourOfDay` must be 0–23. Any other value finds no slot, leaving `currentQuantity` null, so
     * the `add` throws a `NullPointerException`.
     */
    public void addForHourOfDay(Integer hourOfDay, SolidsQuantity newQuantity) {

        BigDecimal currentQuantity = quantityPerHourOfDay.get(hourOfDay);
        if (newQuantity.getMeasurementType() == type) {
            currentQuantity = currentQuantity.add(newQuantity.getQuantity());
        } else {
            BigDecimal converted;
            // METRIC input goes through `Converter.convertGToOz`; any other type through
            // `Converter.convertOzToG`.
            switch (newQuantity.getMeasurementType()) {
                case METRIC:
                    converted = convertToOz(newQuantity.getQuantity());
                    break;
                default:
                    converted = convertToG(newQuantity.getQuantity());
            }
            currentQuantity = currentQuantity.add(converted);
        }
        // Replacing the value for an existing key keeps that key's position in a `LinkedHashMap`,
        // so the newest-to-oldest order is preserved.
        quantityPerHourOfDay.put(hourOfDay, currentQuantity);

    }

    private BigDecimal convertToG(BigDecimal oz) {
        return Converter.convertOzToG(oz);
    }

    private BigDecimal convertToOz(BigDecimal ml) {
        return Converter.convertGToOz(ml);
    }

    public List<BigDecimal> getQuantitiesFromLatestToOldest() {
        Collection<BigDecimal> quantities = quantityPerHourOfDay.values();
        // Returns a new list, so callers can change it without touching the stored totals.
        return new ArrayList<BigDecimal>(quantities);
    }
}
