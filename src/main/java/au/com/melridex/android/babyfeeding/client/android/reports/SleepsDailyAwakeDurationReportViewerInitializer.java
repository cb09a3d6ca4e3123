/*
 * Builds the chart page for the daily awake-time report. It fetches one sleeping report per day
 * for the selected number of days and reverses the list. It then plots a full day minus the slept
 * milliseconds at each day's index, alongside an averages series. The Y axis is fixed at one full
 * day and labelled in hours and minutes. isEmpty looks at slept time, so the no-data state depends
 * on sleep having been recorded rather than on awake time.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.sleeps.DailySleepingReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.SleepingReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class SleepsDailyAwakeDurationReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private SleepingReportsTopology reportsTopology;

    SleepsDailyAwakeDurationReportViewerInitializer(Activity context) {
        super(context);

        reportsTopology = new SleepingReportsTopology(context);
    }

    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // The reports come from the topology by day count alone, with no explicit dates.
        List<DailySleepingReport> sleepingReports = reportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());

        // Reverses the list in place. Because the X value is the list index, this reversal sets
        // which day is drawn on the left.
        Collections.reverse(sleepingReports);

        // If no day has slept time above 0, the no-data state is shown, even though every awake
        // value would be a full day.
        if (isEmpty(sleepingReports)) {
            reportViewerPageAdapter.initializeNoData();
        }
        else {
            final LinkedList<DataPoint<Integer, Long>> paddedData = new LinkedList<DataPoint<Integer, Long>>();
            int dayPosition = 0;

            for (DailySleepingReport report : sleepingReports) {
                long milliseconds = report.getMilliseconds();

                // awake time is the rest of the 24-hour day
                long yValue = 86400000L - milliseconds;
                // For example, 8 hours slept (28800000 ms) gives an awake value of 57600000 ms,
                // which is 16 hours.
                paddedData.add(new DataPoint<Integer, Long>(dayPosition, yValue));

                // The average is accumulated from awake values, not slept values.
                addAverageData(dayPosition, yValue);
                dayPosition++;
            }

            final SimpleDataAdapter<Integer, Long> dataAdapter = new SimpleDataAdapter<Integer, Long>();

            for (DataPoint<Integer, Long> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            Series dataSeries = createSeries(timeFrame, "#ff6ec928");
            dataSeries.setDataAdapter(dataAdapter);

            // The averages series is built here and added right after the data series, so the data
            // series is added first.
            Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(dataSeries);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The axis is fixed at one day in milliseconds. 86400000 fits in an int, so intValue
            // in the label call keeps every tick value up to that maximum.
            reportViewerPageAdapter.initializeYAxis(86400000, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds(value.intValue(), context);
                }
            });
        }

        String helpMessage = context.getString(R.string.new_reports_activity_help_explained_sleep_daily_awake_duration);
        helpMessage = MessageFormat.format(helpMessage, ReportType.SLEEP_DAILY_AWAKE_DURATION.getLabel(context));
        reportViewerPageAdapter.setExplanationText(helpMessage);
    }

    /**
     * Returns true for a list with no items and for one where every day has 0 slept milliseconds.
     */
    private boolean isEmpty(List<DailySleepingReport> sleepingReports) {
        boolean isEmpty = true;
        for (DailySleepingReport report : sleepingReports) {
            if (report.getMilliseconds() > 0) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }
}
