/*
 * Charts each day's total breast-feeding minutes for the selected time frame, along with an
 * averages series. doSpecificInitialization fetches one DailyFeedingReport per day, starting at
 * the beginning of the day timeFrame.getDaysAgo() days back and ending now. For each day it adds
 * the left and right minutes and passes the sum to both the chart points and the inherited average
 * data. When no day has a positive total, the page shows its no-data state instead; the help text
 * is set in both cases.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.DailyFeedingReport;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopologySqlImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class BreastDailyDurationsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private ReportsTopology reportsTopology;

    BreastDailyDurationsReportViewerInitializer(Activity context) {
        super(context);

        reportsTopology = new ReportsTopologySqlImpl(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        List<DailyFeedingReport> reports = reportsTopology.getDailyReportsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
        // The list is reversed in place, so dayPosition 0 is the report that getDailyReportsFor
        // returned last.
        Collections.reverse(reports);

        int maxYValue = 0;

        List<DataPoint<Integer,Integer>> paddedData = new LinkedList<DataPoint<Integer,Integer>>();
        for (int dayPosition = 0; dayPosition < reports.size(); dayPosition++) {
            DailyFeedingReport report = reports.get(dayPosition);

            Long leftDuration = report.getLeftTypeReport().getDurationInMinutes();
            Long rightDuration = report.getRightTypeReport().getDurationInMinutes();

            // Both Long values are unboxed and their sum is cast to int. For example, 35 left plus
            // 20 right gives 55 minutes for that day's point.
            int breastDuration = (int) (leftDuration + rightDuration);

            if (breastDuration > maxYValue) {
                maxYValue = breastDuration;
            }

            paddedData.add(new DataPoint<Integer, Integer>(dayPosition, breastDuration));
            // This is called for every day, including zero-minute days, and it runs even when the
            // no-data branch is taken below.
            addAverageData(dayPosition, breastDuration);
        }

        // A positive maximum is the only test for data, so a frame whose days all total zero
        // minutes shows the no-data state. The same value sets the top of the y axis.
        if (maxYValue > 0) {
            SimpleDataAdapter<Integer, Integer> dataAdapter = new SimpleDataAdapter<Integer, Integer>();
            for (DataPoint<Integer, Integer> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }
            Series dataSeries = createSeries(timeFrame, "#92C5FD");
            dataSeries.setDataAdapter(dataAdapter);

            Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(dataSeries);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            reportViewerPageAdapter.initializeYAxis(maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // Tick values are minutes, truncated to int before being formatted as an
                    // hours-and-minutes label.
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });
        } else {
            reportViewerPageAdapter.initializeNoData();
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_breast_daily_durations);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.BREAST_DAILY_DURATIONS.getLabel(context));

        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

}
