/*
 * Builds the chart page for the share of each day spent asleep. It fetches per-day sleep reports
 * for the page adapter's selected time frame and plots each report's slept milliseconds against a
 * y axis that spans one day. Tick labels show percentages of that day. Inherited helpers build the
 * data series and the averages series from the values passed to addAverageData. When no report has
 * positive sleep, the page shows a no-data state instead of the chart, and the explanation text is
 * set in both cases.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.sleeps.DailySleepingReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.SleepingReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class SleepsDailySleepPercentageReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private SleepingReportsTopology reportsTopology;

    SleepsDailySleepPercentageReportViewerInitializer(Activity context) {
        super(context);
        this.reportsTopology = new SleepingReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        final SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        final List<DailySleepingReport> sleepingReports = reportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());
        // Reverses the fetched list in place, so the report that came last from the topology is
        // plotted at position 0.
        Collections.reverse(sleepingReports);

        if (isEmpty(sleepingReports)) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            final LinkedList<DataPoint<Integer, Long>> paddedData = new LinkedList<>();

            int dayPosition = 0;

            for (DailySleepingReport report: sleepingReports) {
                final long milliseconds = report.getMilliseconds();
                // Positions are consecutive integers from 0, one per report, so seven reports fill
                // positions 0 to 6, including days whose value is zero.
                paddedData.add(new DataPoint<>(dayPosition, milliseconds));
                addAverageData(dayPosition, milliseconds);

                dayPosition++;
            }

            SimpleDataAdapter<Integer, Long> dataAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Integer, Long> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            final Series dataSeries = createSeries(timeFrame, "#ff6ec928");
            dataSeries.setDataAdapter(dataAdapter);

            final Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(dataSeries);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // the y axis spans one full day in milliseconds
            reportViewerPageAdapter.initializeYAxis(86400000, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    String label;
                    // longValue truncates, so a tick below 1 millisecond, such as 0.5, is also
                    // labelled "0%".
                    if (value.longValue() == 0) {
                        label = "0%";
                    } else {
                        double percent = value / 86400000.0 * 100;
                        // Rounds half-up to one decimal place: a tick at 3600000 is 4.1666…% and
                        // becomes "4.2%", and 43200000 becomes "50.0%".
                        BigDecimal roundedPercent = new BigDecimal(percent).setScale(1, BigDecimal.ROUND_HALF_UP);
                        label = roundedPercent.toPlainString() + "%";
                    }

                    return label;
                }
            });
        }

        String format = context.getString(R.string.new_reports_activity_help_explained_sleep_daily_slept_percentage);
        // Fills the help text's placeholder with this report's label whether or not data was
        // found.
        String text = MessageFormat.format(format, ReportType.SLEEP_DAILY_SLEPT_PERCENTAGE.getLabel(context));

        reportViewerPageAdapter.setExplanationText(text);
    }

    /**
     * Returns true when no report has a positive duration, which includes an empty list, so days
     * that are zero or negative count as no data.
     */
    private boolean isEmpty(List<DailySleepingReport> sleepingReports) {
        boolean isEmpty = true;

        for (DailySleepingReport report: sleepingReports) {
            if (report.getMilliseconds() > 0) {
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }
}
