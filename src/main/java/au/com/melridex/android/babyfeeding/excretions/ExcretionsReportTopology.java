/*
 * Builds excretion reports from the records the ExcretionDao returns for a date range. The per-day
 * report keeps the matching records split into poo and pee lists. The aggregated report holds
 * counts from a start date up to now. Both walk the records once and sort them by type, and a
 * combined poo-and-pee entry is counted on both sides.
 */
package au.com.melridex.android.babyfeeding.excretions;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ExcretionsReportTopology {

    private final Context context;

    private ExcretionDao excretionDao;

    public ExcretionsReportTopology(Context context) {
        this.context = context;
        this.excretionDao = new ExcretionDao(context);
    }

    public DailyExcretionReport getReportFor(Date day) {
        // The range runs from midnight to the last millisecond of the given day (23:59:59.999), in
        // the JVM's default time zone.
        Date dayStart = new DateTime(day).withTimeAtStartOfDay().toDate();
        Date dayEnd = new DateTime(day).millisOfDay().withMaximumValue().toDate();

        List<Excretion> poos = new ArrayList<Excretion>();
        List<Excretion> pees = new ArrayList<Excretion>();

        List<Excretion> result = excretionDao.getAll(dayStart, dayEnd);

        for (Excretion excretion : result) {
            // Dry diapers match no case here, so they appear in neither list; for example POO,
            // PEE, POO_AND_PEE and DRY_DIAPER on one day give two poos and two pees.
            switch (excretion.getType()) {
                case POO:
                    poos.add(excretion);
                    break;
                case PEE:
                    pees.add(excretion);
                    break;
                case POO_AND_PEE:
                    poos.add(excretion);
                    pees.add(excretion);
                    break;
            }
        }

        return new DailyExcretionReport(poos, pees);
    }


    public AggregatedExcretionReport getAggregatedReportFor(Date fromDate) {

        int peeCount = 0;
        int pooCount = 0;
        int dryDiaperCounts = 0;

        // The end of the range is the moment of the call, so the counts cover fromDate up to now.
        List<Excretion> result = excretionDao.getAll(fromDate, new Date());

        for (Excretion excretion : result) {
            switch (excretion.getType()) {
                case POO:
                    pooCount += 1;
                    break;
                case PEE:
                    peeCount += 1;
                    break;
                case POO_AND_PEE:
                    pooCount += 1;
                    peeCount += 1;
                    break;
                case DRY_DIAPER:
                    dryDiaperCounts += 1;
                    break;
            }
        }
        return new AggregatedExcretionReport(peeCount, pooCount, dryDiaperCounts);
    }
}
