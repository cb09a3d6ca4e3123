/*
 * Builds the chart page for sleep time in each report's night data. It fetches time-range sleep
 * reports for the selected time frame and plots each report's night slept milliseconds at
 * consecutive positions from 0. Each value also goes to addAverageData before the averages series
 * is created. The y axis runs to the largest value, with ticks in hours and minutes. When every
 * report is empty, a no-data state replaces the chart, and the explanation text is still set.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.sleeps.DailyTimeRangeSleepReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.DailyTimeRangeSleepReportTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

class SleepsNightSleepReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private DailyTimeRangeSleepReportTopology reportsTopologyDaily;

    SleepsNightSleepReportViewerInitializer(Activity context) {
        super(context);
        this.reportsTopologyDaily = new DailyTimeRangeSleepReportTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        final SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        // The two integer arguments reach the topology unchanged, and the returned order is
        // plotted as is, with no reversal.
        final List<DailyTimeRangeSleepReport> sleepingReports = reportsTopologyDaily.getDailyReportsFor(timeFrame.getDaysAgo(), 6, 18);

        if (isEmpty(sleepingReports)) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            final LinkedList<DataPoint<Integer, Long>> paddedData = new LinkedList<>();

            int dayPosition = 0;
            // Only rises from 0, so if night slept times are all zero, 0 becomes the axis maximum.
            long maxYValue = 0;

            for (DailyTimeRangeSleepReport report: sleepingReports) {
                final long milliseconds = report.getNightData().getDurationSleptInMilliseconds();

                if (milliseconds > maxYValue) {
                    maxYValue = milliseconds;
                }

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

            // The axis maximum is the largest night slept duration cast to int; for example,
            // 28800000, 25200000 and 30600000 give 30600000.
            reportViewerPageAdapter.initializeYAxis((int) maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // Ticks are truncated to whole milliseconds before hours-and-minutes
                    // formatting.
                    return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds(value.intValue(), context);
                }
            });
        }

        String format = context.getString(R.string.new_reports_activity_help_explained_sleep_night_sleep);
        String text = MessageFormat.format(format, ReportType.SLEEP_NIGHT_SLEEP.getLabel(context));

        reportViewerPageAdapter.setExplanationText(text);
    }

    /**
     * Relies on each report's isEmpty rather than its night slept time; an empty list returns
     * true.
     */
    private boolean isEmpty(List<DailyTimeRangeSleepReport> sleepingReports) {
        boolean isEmpty = true;

        for (DailyTimeRangeSleepReport report: sleepingReports) {
            if (!report.isEmpty()) {
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }
}
