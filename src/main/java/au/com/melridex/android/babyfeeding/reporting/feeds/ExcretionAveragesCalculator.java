/*
 * Computes per-day diaper averages from four lists of daily counts: pees, poos, dry diapers and
 * totals. Each list first goes through normalize, which drops today's entry when the registry
 * setting excludes today. Each list is then summed, each sum is divided by one shared day count,
 * and the unrounded results are wrapped in ExcretionAverages, whose getters do the rounding.
 */
package au.com.melridex.android.babyfeeding.reporting.feeds;

import android.content.Context;

import au.com.melridex.android.babyfeeding.reporting.excretions.DiapersPerDay;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class ExcretionAveragesCalculator {

    private final Context context;
    /**
     * Queried once per normalize call, so a single calculate call reads the include-today setting
     * four times.
     */
    private final ApplicationPropertiesRegistry registry;

    public ExcretionAveragesCalculator(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    /**
     * Example: pees of 3 and 4 on two days give 7 / 2 = 3.5 per day; poos are divided by the same
     * 2 even if the poo list has a different length.
     */
    public ExcretionAverages calculate(List<DiapersPerDay> pees, List<DiapersPerDay> poos,
            List<DiapersPerDay> dryDiapers, List<DiapersPerDay> totalDiapers) {

        double peeCount = 0;
        double pooCount = 0;
        double dryDiapersCount = 0;
        double totalCount = 0;

        // Each list is copied and filtered on its own, reading the clock separately; the inputs
        // themselves are never modified.
        List<DiapersPerDay> normalizedPees = normalize(pees);
        List<DiapersPerDay> normalizedPoos = normalize(poos);
        List<DiapersPerDay> normalizedDryDiapers = normalize(dryDiapers);
        
        // The divisor is taken only from the pee list, so all four lists are assumed to cover the
        // same days. If the pee list is empty the divisor is taken as one so that the divisions
        // stay finite.
        int days = Math.max(1, normalizedPees.size());

        for (DiapersPerDay pee : normalizedPees) {
            peeCount = peeCount + pee.getQuantity();
        }

        for (DiapersPerDay poo : normalizedPoos) {
            pooCount = pooCount + poo.getQuantity();
        }

        for (DiapersPerDay dryDiaper : normalizedDryDiapers) {
            dryDiapersCount = dryDiapersCount + dryDiaper.getQuantity();
        }
        
        // The total list is normalized inline with the same rule as the other three lists.
        for (DiapersPerDay totalDiaper : normalize(totalDiapers)) {
            totalCount += totalDiaper.getQuantity();
        }

        double peeCountPerDay = peeCount / days;
        double dryDiapersCountPerDay = dryDiapersCount / days;
        double pooCountPerDay = pooCount / days;
        double totalCountPerDay = totalCount /days;


        // new BigDecimal(double) keeps the exact binary value of each average; rounding to one
        // decimal happens only in the ExcretionAverages getters.
        BigDecimal peeDecimal = new BigDecimal(peeCountPerDay);
        BigDecimal pooDecimal = new BigDecimal(pooCountPerDay);
        BigDecimal dryDiapersDecimal = new BigDecimal(dryDiapersCountPerDay);
        BigDecimal totalDecimal = new BigDecimal(totalCountPerDay);

        return new ExcretionAverages(peeDecimal, pooDecimal, dryDiapersDecimal, totalDecimal);
    }

    /**
     * Copies the list and removes the first entry dated today (year, month and day in the default
     * zone) when today is excluded; otherwise returns the input unchanged. Only one match is
     * removed because of the break.
     */
    private List<DiapersPerDay> normalize(List<DiapersPerDay> diapersPerDays) {
        if (!registry.includeTodayInAveragesCount()) {
            diapersPerDays = new ArrayList<>(diapersPerDays);
            DateTime today = new DateTime();
            Iterator<DiapersPerDay> iterator = diapersPerDays.iterator();
            while (iterator.hasNext()) {
                DiapersPerDay diapersPerDay = iterator.next();
                final DateTime reportDateTime = new DateTime(diapersPerDay.getDay());
                if (reportDateTime.getYear() == today.getYear()
                        && reportDateTime.getMonthOfYear() == today.getMonthOfYear()
                        && reportDateTime.getDayOfMonth() == today.getDayOfMonth()) {
                    iterator.remove();
                    break;
                }
            }
        }
        return diapersPerDays;
    }
}
