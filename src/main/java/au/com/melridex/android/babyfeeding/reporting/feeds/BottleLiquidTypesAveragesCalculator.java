/*
 * Computes per-day averages of bottle feeds split into six liquid kinds (formula, pump, milk,
 * water, other and unspecified) from a list of daily summaries. calculate first passes the list
 * through normalize, which may drop today's entry depending on a registry setting. It then sums
 * each kind's feed counts, minutes, milliseconds and quantities, reading quantities in the bottle
 * measurement unit loaded from the registry. It divides those sums by the number of remaining days
 * and packs the averages, raw totals and day count into BottleLiquidTypeAverages. The registry is
 * built once in the constructor and queried again on each calculate call.
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import android.content.Context;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypesQuantity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class BottleLiquidTypesAveragesCalculator {

    private final Context context;
    /**
     * Supplies both the bottle measurement unit and the include-today setting; both are read per
     * call, so a changed setting affects the next calculation.
     */
    private final ApplicationPropertiesRegistry registry;

    public BottleLiquidTypesAveragesCalculator(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    /**
     * Each list element counts as one day, so days equals the list size after today's entry may
     * have been dropped. An empty list yields days 0, and every average is then reported as
     * zero.
     */
    public BottleLiquidTypeAverages calculate(List<DailyBottleLiquidTypesQuantity> liquidTypesQuantities) {
        // normalize returns either the same list or a copy with today's entry removed, so the
        // caller's list is never changed here; reassigning the parameter makes the loop and the
        // day count see only the kept entries.
        liquidTypesQuantities = normalize(liquidTypesQuantities);

        // Counts are held as doubles so the per-day divisions below are floating point rather than
        // integer division: 7 feeds over 2 days gives 3.5, not 3.
        double formulaCount = 0;
        double pumpCount = 0;
        double milkCount = 0;
        double waterCount = 0;
        double otherCount = 0;
        double unspecifiedCount = 0;

        // Quantities are summed exactly as BigDecimal and only turned into doubles for the
        // division; the exact sums are also passed on unchanged in the result.
        BigDecimal formulaQuantity = BigDecimal.ZERO;
        BigDecimal pumpQuantity = BigDecimal.ZERO;
        BigDecimal milkQuantity = BigDecimal.ZERO;
        BigDecimal waterQuantity = BigDecimal.ZERO;
        BigDecimal otherQuantity = BigDecimal.ZERO;
        BigDecimal unspecifiedQuantity = BigDecimal.ZERO;

        long formulaMinutes = 0;
        long pumpMinutes = 0;
        long milkMinutes = 0;
        long waterMinutes = 0;
        long otherMinutes = 0;
        long unspecifiedMinutes = 0;
        
        // Millisecond totals are kept alongside minutes and handed on as raw sums; they are never
        // divided by the day count.
        long formulaDurationInMilliseconds = 0;
        long pumpDurationInMilliseconds = 0;
        long milkDurationInMilliseconds = 0;
        long waterDurationInMilliseconds = 0;
        long otherDurationInMilliseconds = 0;
        long unspecifiedDurationInMilliseconds = 0;

        int days = 0;

        // The unit is fetched once before the loop, so every day's quantity for every kind is read
        // in the same unit.
        BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();

        MeasurementType bottleMeasurementTypeMeasurementType = bottleMeasurementType
                .getMeasurementType();

        for (DailyBottleLiquidTypesQuantity liquidTypesQuantity : liquidTypesQuantities) {
            // days counts list entries, not calendar days: a day with no entry in the list is not
            // part of the divisor, and two entries for one date count twice.
            days++;

            formulaCount += liquidTypesQuantity.getFormula().getCountOfAllFeeds();
            pumpCount += liquidTypesQuantity.getPump().getCountOfAllFeeds();
            milkCount += liquidTypesQuantity.getMilk().getCountOfAllFeeds();
            waterCount += liquidTypesQuantity.getWater().getCountOfAllFeeds();
            otherCount += liquidTypesQuantity.getOther().getCountOfAllFeeds();
            unspecifiedCount += liquidTypesQuantity.getNotSpecified().getCountOfAllFeeds();

            formulaMinutes += liquidTypesQuantity.getFormula().getDurationInMinutes();
            pumpMinutes += liquidTypesQuantity.getPump().getDurationInMinutes();
            milkMinutes += liquidTypesQuantity.getMilk().getDurationInMinutes();
            waterMinutes += liquidTypesQuantity.getWater().getDurationInMinutes();
            otherMinutes += liquidTypesQuantity.getOther().getDurationInMinutes();
            unspecifiedMinutes += liquidTypesQuantity.getNotSpecified().getDurationInMinutes();

            // Each kind's quantity is requested in the loaded unit and its amount added to the
            // running exact sum.
            formulaQuantity = formulaQuantity.add(liquidTypesQuantity.getFormula()
                    .getQuantity(bottleMeasurementTypeMeasurementType).getAmount());
            pumpQuantity = pumpQuantity.add(liquidTypesQuantity.getPump()
                    .getQuantity(bottleMeasurementTypeMeasurementType).getAmount());
            milkQuantity = milkQuantity.add(liquidTypesQuantity.getMilk()
                    .getQuantity(bottleMeasurementTypeMeasurementType).getAmount());
            waterQuantity = waterQuantity.add(liquidTypesQuantity.getWater()
                    .getQuantity(bottleMeasurementTypeMeasurementType).getAmount());
            otherQuantity = otherQuantity.add(liquidTypesQuantity.getOther()
                    .getQuantity(bottleMeasurementTypeMeasurementType).getAmount());
            unspecifiedQuantity = unspecifiedQuantity.add(liquidTypesQuantity.getNotSpecified()
                    .getQuantity(bottleMeasurementTypeMeasurementType).getAmount());
            
            formulaDurationInMilliseconds += liquidTypesQuantity.getFormula().getDurationInMilliseconds();
            pumpDurationInMilliseconds += liquidTypesQuantity.getPump().getDurationInMilliseconds();
            milkDurationInMilliseconds += liquidTypesQuantity.getMilk().getDurationInMilliseconds();
            waterDurationInMilliseconds += liquidTypesQuantity.getWater().getDurationInMilliseconds();
            otherDurationInMilliseconds += liquidTypesQuantity.getOther().getDurationInMilliseconds();
            unspecifiedDurationInMilliseconds += liquidTypesQuantity.getNotSpecified().getDurationInMilliseconds();
        }

        // With no days every sum is zero, so dividing by one reports zero averages while the
        // original day count is still returned.
        final int dayCount = days;
        if (days == 0) {
            days = 1;
        }

        // Example: 9 formula feeds over 2 days gives 4.5; with an empty list all sums are 0 and
        // the divisor is 1, so each average is 0.0.
        double formulaCountPerDay = formulaCount / days;
        double pumpCountPerDay = pumpCount / days;
        double milkCountPerDay = milkCount / days;
        double waterCountPerDay = waterCount / days;
        double otherCountPerDay = otherCount / days;
        double unspecifiedCountPerDay = unspecifiedCount / days;

        // doubleValue may lose precision on very large or finely scaled sums; for example 250.5
        // plus 180 gives 430.5, which over 2 days is 215.25.
        double formulaQuantityPerDay = formulaQuantity.doubleValue() / days;
        double pumpQuantityPerDay = pumpQuantity.doubleValue() / days;
        double milkQuantityPerDay = milkQuantity.doubleValue() / days;
        double waterQuantityPerDay = waterQuantity.doubleValue() / days;
        double otherQuantityPerDay = otherQuantity.doubleValue() / days;
        double unspecifiedQuantityPerDay = unspecifiedQuantity.doubleValue() / days;

        // The total is the sum of the six per-kind counts, so the total per day equals the sum of
        // the six per-day counts up to floating-point rounding.
        double totalCount = formulaCount + pumpCount + milkCount + waterCount + otherCount
                + unspecifiedCount;
        double totalCountPerDay = totalCount / days;
        long totalMinutes = formulaMinutes + pumpMinutes + milkMinutes + waterMinutes
                + otherMinutes + unspecifiedMinutes;

        // Minutes per day are rounded to two decimals, half up: 125 minutes over 3 days is
        // 41.666..., which becomes 41.67.
        BigDecimal totalMinutesPerDay = new BigDecimal((double) totalMinutes / days).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        BigDecimal formulaMinutesPerDay = new BigDecimal((double) formulaMinutes / days).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        BigDecimal pumpMinutesPerDay = new BigDecimal((double) pumpMinutes / days).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        BigDecimal milkMinutesPerDay = new BigDecimal((double) milkMinutes / days).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        BigDecimal waterMinutesPerDay = new BigDecimal((double) waterMinutes / days).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        BigDecimal otherMinutesPerDay = new BigDecimal((double) otherMinutes / days).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        BigDecimal unspecifiedMinutesPerDay = new BigDecimal((double) unspecifiedMinutes / days)
                .setScale(2, BigDecimal.ROUND_HALF_UP);

        // Count and quantity averages are wrapped with new BigDecimal(double), which keeps the
        // full binary value with no rounding, so rounding is left to the consumer; dayCount is the
        // unadjusted value and is 0 for an empty list.
        return new BottleLiquidTypeAverages(new BigDecimal(formulaCountPerDay),
                new BigDecimal(pumpCountPerDay), new BigDecimal(milkCountPerDay),
                new BigDecimal(waterCountPerDay), new BigDecimal(otherCountPerDay),
                new BigDecimal(unspecifiedCountPerDay), new BigDecimal(formulaQuantityPerDay),
                new BigDecimal(pumpQuantityPerDay), new BigDecimal(milkQuantityPerDay),
                new BigDecimal(waterQuantityPerDay), new BigDecimal(otherQuantityPerDay),
                new BigDecimal(unspecifiedQuantityPerDay), formulaMinutesPerDay, pumpMinutesPerDay,
                milkMinutesPerDay, waterMinutesPerDay, otherMinutesPerDay,
                unspecifiedMinutesPerDay, bottleMeasurementTypeMeasurementType,
                new BigDecimal(totalCountPerDay), totalMinutesPerDay,
                formulaDurationInMilliseconds, pumpDurationInMilliseconds, 
                milkDurationInMilliseconds, waterDurationInMilliseconds, 
                otherDurationInMilliseconds, unspecifiedDurationInMilliseconds,
                formulaQuantity, pumpQuantity, milkQuantity, waterQuantity, 
                otherQuantity, unspecifiedQuantity,
                dayCount);
    }

    /**
     * When the registry says today is excluded, copies the list and removes the first entry whose
     * day matches today's year, month and day; the time of day is ignored. When today is included,
     * the input list is returned as is.
     */
    private List<DailyBottleLiquidTypesQuantity> normalize(List<DailyBottleLiquidTypesQuantity> liquidTypesQuantities) {
        if (!registry.includeTodayInAveragesCount()) {
            // Copying before removal leaves the caller's list untouched and also works when the
            // given list does not support remove.
            liquidTypesQuantities = new ArrayList<>(liquidTypesQuantities);
            // The current instant in the default time zone; each call reads the clock again.
            DateTime today = new DateTime();
            Iterator<DailyBottleLiquidTypesQuantity> it = liquidTypesQuantities.iterator();
            while (it.hasNext()) {
                DailyBottleLiquidTypesQuantity feedingReport = it.next();
                // The day is converted to a Joda DateTime in the default zone, so the date
                // comparison below depends on that zone.
                final DateTime reportDateTime = new DateTime(feedingReport.getDay());
                if (reportDateTime.getYear() == today.getYear()
                        && reportDateTime.getMonthOfYear() == today.getMonthOfYear()
                        && reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
                    it.remove();
                    // Only the first entry for today is removed; any further entries with today's
                    // date stay in the list and are counted.
                    break;
                }
            }
        }
        return liquidTypesQuantities;
    }
}
