/*
 * Builds the page for the daily diaper-change count chart. It fetches per-day counts for the
 * adapter's selected time frame from ExcretionsReportsTopology and reverses them. It then either
 * marks the page as having no data, or plots one point per day beside an averages series, a daily
 * x-axis and an integer y-axis sized to the largest count. Each point is fed to the inherited
 * addAverageData inside the loop before addAveragesSeries is called. The explanation text is set
 * whether or not data was found.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.excretions.DiapersPerDay;
import au.com.melridex.android.babyfeeding.reporting.excretions.ExcretionsReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class TotalChangesDailyQuantitiesReportViewInitializer extends AbstractReportViewerInitializer
                                                       implements ReportViewerInitializer {
    private final ExcretionsReportsTopology reportsTopology;

    TotalChangesDailyQuantitiesReportViewInitializer (Activity context) {
        super(context);

        reportsTopology = new ExcretionsReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(final ReportViewerPageAdapter reportViewerPageAdapter) {
        final SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        List<DiapersPerDay> reports = reportsTopology.getReportPerDayFor(null, timeFrame.getDaysAgo());
        // Reverses the list in place, so x positions 0, 1, 2 run opposite to the order the
        // topology returned.
        Collections.reverse(reports);

        // A list whose counts are all zero, such as [0, 0, 0], counts as empty just as a list with
        // no entries does.
        if (isEmpty(reports)) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            // maxCount tracks the largest daily count and sizes the y-axis; for counts 3, 5 and 2
            // it ends at 5.
            int maxCount = 0;
            // dayPosition is the x value, one step per report in the reversed order.
            int dayPosition = 0;

            final LinkedList<DataPoint<Integer, Integer>> paddedData = new LinkedList<DataPoint<Integer, Integer>>();

            for (DiapersPerDay report : reports) {
                int quantityValue = report.getQuantity();
                paddedData.add(new DataPoint<Integer, Integer>(dayPosition, quantityValue));

                if (quantityValue > maxCount) {
                    maxCount = quantityValue;
                }

                // Each point also goes into the base class's average data, which addAveragesSeries
                // uses later.
                addAverageData(dayPosition, quantityValue);

                dayPosition += 1;
            }

            SimpleDataAdapter<Integer, Integer> dataAdapter = new SimpleDataAdapter<Integer, Integer>();
            for (DataPoint<Integer, Integer> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            Series dataSeries = createSeries(timeFrame, "#92C5FD");

            dataSeries.setDataAdapter(dataAdapter);

            reportViewerPageAdapter.addSeries(dataSeries);

            addAveragesSeries(reportViewerPageAdapter, timeFrame);
            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // Axis labels drop any fraction, so 2.0 shows as "2" and 2.7 also shows as "2".
            reportViewerPageAdapter.initializeYAxis(maxCount, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return String.valueOf(value.intValue());
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_total_changes_daily_count);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.TOTAL_CHANGES_DAILY_COUNT.getLabel(context));
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    /**
     * Returns true for an empty list or all-zero quantities, and stops scanning at the first
     * non-zero count.
     */
    protected boolean isEmpty(List<DiapersPerDay> reports) {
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
