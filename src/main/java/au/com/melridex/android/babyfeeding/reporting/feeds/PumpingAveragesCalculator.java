/*
 * Turns a list of daily pumping reports into per-day averages and period totals for the left and
 * right sides. calculate sends the list through normalize, which drops today's report when the
 * stored setting excludes today, then sums occurrences and quantities over the remaining days and
 * divides by the number of days. The result is a PumpingAverages holding the averages, the
 * undivided left, right and combined totals, and the pumping unit loaded from the registry.
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import android.content.Context;

import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.reporting.pumpings.ConsolidatedDailyPumpingReport;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class PumpingAveragesCalculator {
    private final Context context;
    private final ApplicationPropertiesRegistry registry;

    public PumpingAveragesCalculator(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    /**
     * When no report remains after normalizing, every average and total is zero.
     */
    public PumpingAverages calculate(List<ConsolidatedDailyPumpingReport> reports) {
        // Counts are doubles so the per-day division keeps fractions; e.g. 3 and 4 left sessions
        // over 2 days give 3.5.
        double leftCount = 0;
        double rightCount = 0;
        BigDecimal leftQuantity = BigDecimal.ZERO;
        BigDecimal rightQuantity = BigDecimal.ZERO;
        int days = 0;

        reports = normalize(reports);
        // The unit is only passed through to the result; the quantities summed below are read
        // without converting to it.
        PumpingMeasurementType pumpingMeasurementType = registry.loadPumpingMeasurementType();

        for (ConsolidatedDailyPumpingReport report : reports) {
            // Each remaining report counts as one day, even if it holds no pumping.
            days++;
            leftCount += report.getLeftOccurances();

            BigDecimal thisLeftQuantity = report.getLeftPumpingQuantity().getQuantity();
            leftQuantity = leftQuantity.add(thisLeftQuantity);

            rightCount += report.getRightOccurances();

            BigDecimal thisRightQuantity = report.getRightPumpingQuantity().getQuantity();
            rightQuantity = rightQuantity.add(thisRightQuantity);
        }

        if (days == 0) {
            // No reports: divide the zero sums by one so every average is zero.
            days = 1;
        }

        double leftCountPerDay = leftCount / days;
        double rightCountPerDay = rightCount / days;

        double leftQuantityPerDay = leftQuantity.doubleValue() / days;
        double rightQuantityPerDay = rightQuantity.doubleValue() / days;
        double totalCount = leftCount + rightCount;
        double totalCountPerDay = totalCount / days;
        // The combined total is summed exactly as BigDecimal before it becomes a double for the
        // per-day average.
        BigDecimal totalQuantity = leftQuantity.add(rightQuantity);
        double totalQuantityPerDay = totalQuantity.doubleValue() / days;
        BigDecimal leftCountAverage = new BigDecimal(leftCountPerDay);
        BigDecimal leftQuantityAverage = new BigDecimal(leftQuantityPerDay);
        BigDecimal rightCountAverage = new BigDecimal(rightCountPerDay);
        BigDecimal rightQuantityAverage = new BigDecimal(rightQuantityPerDay);
        BigDecimal totalCountAverage = new BigDecimal(totalCountPerDay);
        BigDecimal totalQuantityAverage = new BigDecimal(totalQuantityPerDay);

        // The left, right and combined totals go in undivided; PumpingAverages works out its
        // percentages from the left and right ones.
        return new PumpingAverages(leftCountAverage, leftQuantityAverage, rightCountAverage, rightQuantityAverage, totalCountAverage, totalQuantityAverage, pumpingMeasurementType, leftQuantity, rightQuantity, totalQuantity);
    }

    /**
     * When today is excluded it copies the list and removes a report whose calendar date in the
     * default time zone matches today, so the caller's list is not changed; otherwise the input
     * list is returned as given.
     */
    private List<ConsolidatedDailyPumpingReport> normalize(List<ConsolidatedDailyPumpingReport> reports) {
        if (!registry.includeTodayInAveragesCount()) {
            reports = new ArrayList<ConsolidatedDailyPumpingReport>(reports);
            DateTime today = new DateTime();

            Iterator<ConsolidatedDailyPumpingReport> iterator = reports.iterator();
            while (iterator.hasNext()) {
                ConsolidatedDailyPumpingReport feedingReport = iterator.next();
                DateTime reportDateTime = new DateTime(feedingReport.getDay());

                if (reportDateTime.getYear() == today.getYear() &&
                        reportDateTime.getMonthOfYear() == today.getMonthOfYear() &&
                        reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
                    iterator.remove();
                    // Removal stops after the first match, so at most one report leaves the list.
                    break;
                }
            }
        }

        return reports;
    }
}
