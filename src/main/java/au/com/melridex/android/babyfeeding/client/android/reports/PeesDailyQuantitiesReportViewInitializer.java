/*
 * Draws the daily pee count over the selected time frame as one line series plus an averages
 * series, or a no-data view when every day's count is zero. doSpecificInitialization fetches the
 * per-day list, reverses it and plots each count against its day index. It passes the same points
 * to addAverageData and only then adds the averages series. The y axis is sized from the largest
 * count, and the explanation text is set whether or not there is data.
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class PeesDailyQuantitiesReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer{

    private final ExcretionsReportsTopology reportsTopology;

    PeesDailyQuantitiesReportViewInitializer(final Activity context) {
        super(context);
        this.reportsTopology = new ExcretionsReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(final ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        List<DiapersPerDay> reports = reportsTopology.getReportPerDayFor(ExcretionType.PEE, timeFrame.getDaysAgo());
        // Reversed in place; the last element of the returned order becomes day index 0.
        Collections.reverse(reports);

        // An empty list and a list of all-zero days both take this branch.
        if (isEmpty(reports)) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            int maxCount = 0;

            int dayPosition = 0;
            java.util.List<DataPoint<Integer, Integer>> paddedData = new LinkedList<DataPoint<Integer, Integer>>();
            for (DiapersPerDay report : reports) {
                int quantityValue = report.getQuantity();
                paddedData.add(new DataPoint<Integer, Integer>(dayPosition, quantityValue));
                if (quantityValue > maxCount) {
                    maxCount = quantityValue;
                }
                // Every point reaches addAverageData before addAveragesSeries is called further
                // down.
                addAverageData(dayPosition, quantityValue);

                dayPosition++;
            }

            SimpleDataAdapter<Integer, Integer> dataAdapter = new SimpleDataAdapter<Integer, Integer>();
            for (DataPoint<Integer, Integer> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            final Series dataSeries = createSeries(timeFrame, "#b8b427");
            dataSeries.setDataAdapter(dataAdapter);
            reportViewerPageAdapter.addSeries(dataSeries);

            addAveragesSeries(reportViewerPageAdapter, timeFrame);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // With daily counts 3, 5 and 2 the axis is sized to 5; tick values are truncated to
            // whole numbers for their labels.
            reportViewerPageAdapter.initializeYAxis(maxCount, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(final Double value) {
                    return String.valueOf(value.intValue());
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pees_daily_count);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.PEES_DAILY_COUNT.getLabel(context));
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    /**
     * True for an empty list or one whose quantities are all zero; the loop stops at the first
     * non-zero day.
     */
    protected boolean isEmpty(final List<DiapersPerDay> reports) {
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
