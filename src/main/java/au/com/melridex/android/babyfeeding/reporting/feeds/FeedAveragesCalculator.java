/*
 * Turns a list of per-day feeding reports into per-day averages for left, right, bottle and solids
 * feeds. calculate first passes the list through normalize, which may drop today's report
 * depending on a stored setting. It then sums counts, minutes, milliseconds and quantities over
 * the remaining days and divides each sum by the day count. Bottle and solids quantities are read
 * in the units loaded from the registry, and those units go back with the results so the amounts
 * can be labelled.
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import android.content.Context;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.Quantity;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.reporting.DailyFeedingReport;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class FeedAveragesCalculator {

    private final Context context;
    /**
     * Source of the stored settings read on every calculate call: whether today counts, and which
     * bottle and solids units to use.
     */
    private final ApplicationPropertiesRegistry registry;

    public FeedAveragesCalculator(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    /**
     * When no report remains after normalizing, every average is zero.
     */
    public FeedAverages calculate(List<DailyFeedingReport> reports) {
        reports = normalize(reports);

        // Counts are doubles so the divisions below give fractional averages rather than truncated
        // integers; e.g. 7 left feeds over 2 days gives 3.5.
        double leftCount = 0;
        double rightCount = 0;
        double bottleCount = 0;
        BigDecimal bottleQuantity = BigDecimal.ZERO;
        double solidCount = 0;
        BigDecimal solidQuantity = BigDecimal.ZERO;
        long leftMinutes = 0;
        long rightMinutes = 0;
        long bottleMinutes = 0;
        long solidMinutes = 0;
        // Millisecond sums are totals over all days; unlike the minutes they are never divided by
        // the day count and reach FeedAverages as summed.
        long leftDurationInMilliseconds = 0;
        long rightDurationInMilliseconds = 0;
        long bottleDurationInMilliseconds = 0;
        long solidDurationInMilliseconds = 0;
        int days = 0;

        // Units are loaded once per call, before the loop, so every day's quantity is read in the
        // same unit and the sums can be added together.
        BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();
        MeasurementType bottleMeasurementTypeMeasurementType = bottleMeasurementType.getMeasurementType();

        SolidsMeasurementType solidsMeasurementType = registry.loadSOlidsMeasurementType();
        MeasurementType solidsMeasurementTypeMeasurementType = solidsMeasurementType.getMeasurementType();

        for (DailyFeedingReport report : reports) {
            // Each report that survives normalize counts as one day, whether or not any feeds were
            // recorded in it.
            days++;
            leftCount += report.getLeftTypeReport().getCountOfAllFeeds();
            leftMinutes += report.getLeftTypeReport().getDurationInMinutes();
            leftDurationInMilliseconds += report.getLeftTypeReport().getDurationInMilliseconds();
            rightCount += report.getRightTypeReport().getCountOfAllFeeds();
            rightMinutes += report.getRightTypeReport().getDurationInMinutes();
            rightDurationInMilliseconds += report.getRightTypeReport().getDurationInMilliseconds();
            bottleCount += report.getBottleTypeReport().getCountOfAllFeeds();
            bottleMinutes += report.getBottleTypeReport().getDurationInMinutes();
            bottleDurationInMilliseconds += report.getBottleTypeReport().getDurationInMilliseconds();
            // getQuantity is given the unit, so the amount summed here is already expressed in the
            // chosen bottle unit.
            Quantity thisBottleQuantity = report.getBottleTypeReport().getQuantity(bottleMeasurementTypeMeasurementType);
            BigDecimal thisBottleAmount = thisBottleQuantity.getAmount();
            bottleQuantity = bottleQuantity.add(thisBottleAmount);

            solidCount += report.getSolidsTypeReport().getCountOfAllFeeds();
            solidMinutes += report.getSolidsTypeReport().getDurationInMinutes();
            solidDurationInMilliseconds += report.getSolidsTypeReport().getDurationInMilliseconds();
            Quantity thisSolidQuantity = report.getSolidsTypeReport().getQuantity(solidsMeasurementTypeMeasurementType);
            BigDecimal thisSolidAmount = thisSolidQuantity.getAmount();
            solidQuantity = solidQuantity.add(thisSolidAmount);
        }

        if (days == 0) {
            // No reports: divide the zero sums by one so every average is zero.
            days = 1;
        }

        double leftCountPerDay = leftCount / days;
        double rightCountPerDay = rightCount / days;
        double bottleCountPerDay = bottleCount / days;
        double solidCountPerDay = solidCount / days;

        // Quantities leave BigDecimal for the division, so the per-day value carries only double
        // precision.
        double bottleQuantityPerDay = bottleQuantity.doubleValue() / days;
        double solidQuantityPerDay = solidQuantity.doubleValue() / days;
        // The total count covers all four feed types; e.g. 10 left, 8 right, 4 bottle and 2 solids
        // over 4 days gives 24 / 4 = 6 per day.
        double totalCount = leftCount + rightCount + bottleCount + solidCount;
        double totalCountPerDay = totalCount / days;

        long totalMinutes = leftMinutes + rightMinutes + bottleMinutes + solidMinutes;
        // Minute averages are rounded to two decimals, half up; e.g. 95 minutes over 3 days is
        // 31.666… and becomes 31.67. The count and quantity averages below keep the full binary
        // value of the double instead.
        BigDecimal totalMinutesPerDay = new BigDecimal(totalMinutes / (double) days).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal leftMinutesPerDay = new BigDecimal(leftMinutes / (double) days).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal rightMinutesPerDay = new BigDecimal(rightMinutes / (double) days).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bottleMinutesPerDay = new BigDecimal(bottleMinutes / (double) days).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal solidMinutesPerDay = new BigDecimal(solidMinutes / (double) days).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal leftCountAverage = new BigDecimal(leftCountPerDay);
        BigDecimal rightCountAverage = new BigDecimal(rightCountPerDay);
        BigDecimal bottleCountAverage = new BigDecimal(bottleCountPerDay);
        BigDecimal solidCountAverage = new BigDecimal(solidCountPerDay);
        BigDecimal bottleQuantityAverage = new BigDecimal(bottleQuantityPerDay);
        BigDecimal solidQuantityAverage = new BigDecimal(solidQuantityPerDay);
        BigDecimal totalCountAverage = new BigDecimal(totalCountPerDay);

        // days is at least 1 here, so an empty input reports one day.
        return new FeedAverages(
                leftCountAverage,
                rightCountAverage,
                bottleCountAverage,
                solidCountAverage,
                bottleQuantityAverage,
                solidQuantityAverage,
                leftMinutesPerDay,
                rightMinutesPerDay,
                bottleMinutesPerDay,
                solidMinutesPerDay,
                bottleMeasurementTypeMeasurementType,
                solidsMeasurementTypeMeasurementType,
                totalCountAverage,
                totalMinutesPerDay,
                leftDurationInMilliseconds,
                rightDurationInMilliseconds,
                bottleDurationInMilliseconds,
                solidDurationInMilliseconds,
                days
        );
    }

    /**
     * Returns the caller's list itself when today is included; otherwise it works on a copy so the
     * caller's list is left unchanged.
     */
    private List<DailyFeedingReport> normalize(List<DailyFeedingReport> reports) {
        if (!registry.includeTodayInAveragesCount()) {
            reports = new ArrayList<DailyFeedingReport>(reports);
            DateTime today = new DateTime();

            Iterator<DailyFeedingReport> iterator = reports.iterator();
            while (iterator.hasNext()) {
                DailyFeedingReport feedingReport = iterator.next();
                // Today is matched by calendar year, month and day in the default time zone, so a
                // report at any time of day on today's date qualifies.
                DateTime reportDateTime = new DateTime(feedingReport.getDay());

                if (reportDateTime.getYear() == today.getYear() &&
                        reportDateTime.getMonthOfYear() == today.getMonthOfYear() &&
                        reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
                    iterator.remove();
                    // Only the first report dated today is removed; the loop stops there.
                    break;
                }
            }
        }

        return reports;
    }
}
