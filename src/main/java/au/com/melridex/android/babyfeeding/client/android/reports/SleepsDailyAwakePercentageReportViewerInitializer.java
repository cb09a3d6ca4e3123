/*
 * Builds the chart page for the daily awake-percentage report. It fetches one sleeping report per
 * day for the selected number of days and reverses the list. It plots the awake milliseconds (a
 * full day minus slept time) at each day's index, together with an averages series. The Y axis
 * runs up to one day in milliseconds, and its formatter shows each tick as a percentage of a day.
 * Only the labels express a percentage; the plotted values stay in milliseconds.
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

class SleepsDailyAwakePercentageReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private SleepingReportsTopology reportsTopology;

    SleepsDailyAwakePercentageReportViewerInitializer(Activity context) {
        super(context);

        reportsTopology = new SleepingReportsTopology(context);
    }

    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        List<DailySleepingReport> sleepingReports = reportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());

        // Reverses the list in place, so the list index used as X runs in the opposite order to
        // how the topology returned it.
        Collections.reverse(sleepingReports);

        // When no day has any slept time, the page shows the no-data state.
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

                paddedData.add(new DataPoint<Integer, Long>(dayPosition, yValue));
                // The average is accumulated from awake milliseconds, so it shares the Y scale
                // with the data series.
                addAverageData(dayPosition, yValue);
                dayPosition++;
            }

            final SimpleDataAdapter<Integer, Long> dataAdapter = new SimpleDataAdapter<Integer, Long>();

            for (DataPoint<Integer, Long> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            Series dataSeries = createSeries(timeFrame, "#ff6ec928");
            dataSeries.setDataAdapter(dataAdapter);

            Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(dataSeries);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The axis maximum of one day in milliseconds is the 100% point of the labels below.
            reportViewerPageAdapter.initializeYAxis(86400000, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    String labelValue;

                    long valueAsLong = value.longValue();

                    // A zero tick is shown as "0%" rather than "0.0%", and any value below 1 ms
                    // also truncates to 0 here.
                    if (valueAsLong == 0L) {
                        labelValue = "0%";
                    }
                    else {
                        // 8.64E07 is one day in milliseconds. For example, 43200000 gives 50.0 and
                        // 28800000 gives 33.333...
                        double percentageCalc = (value / 8.64E07) * 100;
                        // Rounds half up to one decimal place, so 33.333... becomes 33.3 and 12.25
                        // becomes 12.3. toPlainString keeps exponent notation out of the label.
                        BigDecimal dp1Percentage = new BigDecimal(percentageCalc).setScale(1, BigDecimal.ROUND_HALF_UP);
                        labelValue = dp1Percentage.toPlainString() + "%";
                    }

                    return labelValue;
                }
            });
        }

        String helpMessage = context.getString(R.string.new_reports_activity_help_explained_sleep_daily_awake_percentage);
        helpMessage = MessageFormat.format(helpMessage, ReportType.SLEEP_DAILY_AWAKE_PERCENTAGE.getLabel(context));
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
