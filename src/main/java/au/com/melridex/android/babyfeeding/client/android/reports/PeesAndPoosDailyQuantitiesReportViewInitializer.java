/*
 * Builds a line chart of daily counts over the selected time frame, with one series each for pee,
 * poo and dry diapers, or a no-data view when every series has only zero counts.
 * doSpecificInitialization fetches the three per-day lists and reverses each one. It then passes
 * them one at a time to addDataForReport, which plots each count against a day index and raises
 * the shared maxCount. maxCount must be reset before the first series is added and read only after
 * the last, so that the y axis fits the largest count of any type. The explanation text is set on
 * both paths.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.reporting.excretions.DiapersPerDay;
import au.com.melridex.android.babyfeeding.reporting.excretions.ExcretionsReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class PeesAndPoosDailyQuantitiesReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer{

    private final ExcretionsReportsTopology reportsTopology;
    /**
     * Highest daily count seen across every series added in the current initialization;
     * initializeYAxis reads it once all three series are in.
     */
    private int maxCount = 0;

    PeesAndPoosDailyQuantitiesReportViewInitializer(final Activity context) {
        super(context);
        this.reportsTopology = new ExcretionsReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(final ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        // Reset so that counts from an earlier time frame cannot stretch the y axis of this one.
        maxCount = 0;

        List<DiapersPerDay> peeReports = reportsTopology.getReportPerDayFor(ExcretionType.PEE, timeFrame.getDaysAgo());
        // Reversal happens in place and flips the order in which days are plotted: the last
        // element of the returned list becomes day index 0.
        Collections.reverse(peeReports);

        List<DiapersPerDay> pooReports = reportsTopology.getReportPerDayFor(ExcretionType.POO, timeFrame.getDaysAgo());
        Collections.reverse(pooReports);

        List<DiapersPerDay> dryReports = reportsTopology.getReportPerDayFor(ExcretionType.DRY_DIAPER, timeFrame.getDaysAgo());
        Collections.reverse(dryReports);

        final boolean isAllEmpty;
        // The no-data view is chosen only when all three lists are empty or all-zero; a single
        // non-zero day of any type shows all three series.
        if (isEmpty(peeReports) && isEmpty(pooReports) && isEmpty(dryReports)) {
            isAllEmpty = true;
        } else {
            isAllEmpty = false;
        }

        if (isAllEmpty) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            addDataForReport(reportViewerPageAdapter, peeReports, "#b8b427", context.getResources().getString(R.string.pee));
            addDataForReport(reportViewerPageAdapter, pooReports, "#7e4000", context.getResources().getString(R.string.poo));
            // The dry diaper colour is read as a string from a colour resource, unlike the two
            // literal hex colours above.
            addDataForReport(reportViewerPageAdapter, dryReports, context.getResources().getString(R.color.dry_diaper), context.getResources().getString(R.string.dry_diaper));

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            reportViewerPageAdapter.initializeYAxis(maxCount, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(final Double value) {
                    // Counts are whole numbers, so a tick value such as 2.5 is truncated and
                    // labelled "2".
                    return String.valueOf(value.intValue());
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pees_and_poos_daily_count);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.PEES_AND_POOS_DAILY_COUNT.getLabel(context));
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    /**
     * Plots one type's per-day counts as a series and records each point through addAverageData,
     * while raising the shared maxCount.
     */
    private void addDataForReport(final ReportViewerPageAdapter reportViewerPageAdapter, final List<DiapersPerDay> reports, final String graphHexColor, final String legendName) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // Restarts at 0 for each series, so the n-th entry of every list lands on the same x
        // position.
        int dayPosition = 0;
        java.util.List<DataPoint<Integer, Integer>> paddedData = new LinkedList<DataPoint<Integer, Integer>>();
        for (DiapersPerDay report : reports) {
            int quantityValue = report.getQuantity();
            paddedData.add(new DataPoint<Integer, Integer>(dayPosition, quantityValue));
            // If pee peaks at 8 and poo at 3, maxCount ends at 8 whichever series is added first.
            if (quantityValue > maxCount) {
                this.maxCount = quantityValue;
            }
            addAverageData(dayPosition, quantityValue);

            dayPosition++;
        }

        SimpleDataAdapter<Integer, Integer> dataAdapter = new SimpleDataAdapter<Integer, Integer>();
        for (DataPoint<Integer, Integer> dataPoint : paddedData) {
            dataAdapter.add(dataPoint);
        }

        final Series dataSeries = createSeries(timeFrame, graphHexColor, legendName);
        dataSeries.setDataAdapter(dataAdapter);
        reportViewerPageAdapter.addSeries(dataSeries);
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        return Arrays.asList(GraphType.LINE);
    }

    @Override
    public boolean isLegendShown() {
        return true;
    }

    /**
     * True for an empty list or one whose quantities are all zero; the loop stops at the first
     * non-zero day.
     */
    private boolean isEmpty(final List<DiapersPerDay> reports) {
        boolean isEmpty = true;
        for (DiapersPerDay report : reports) {
            if (report.getQuantity() != 0) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

}
