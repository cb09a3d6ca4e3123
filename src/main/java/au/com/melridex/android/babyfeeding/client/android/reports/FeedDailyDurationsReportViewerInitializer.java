/*
 * Builds the chart of total feeding time per day. It asks the report service for one duration per
 * day, from midnight a chosen number of days ago until now. Each day's minutes are plotted against
 * the day's position, and the same points feed the inherited averages series. When no day has a
 * positive duration, the page is switched to its no-data state instead. The localized help text is
 * set last in both cases.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.DailyFeedDuration;
import au.com.melridex.android.babyfeeding.reporting.FeedDurationsPerDayReportService;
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

class FeedDailyDurationsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private FeedDurationsPerDayReportService service;

    FeedDailyDurationsReportViewerInitializer(Activity context) {
        super(context);
        service = new FeedDurationsPerDayReportService(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // The window runs from midnight timeFrame.getDaysAgo() days before today up to the current
        // moment. For example, 7 on a Wednesday afternoon starts at the previous Wednesday's
        // midnight.
        List<DailyFeedDuration> durations = service.getDailyReportsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
        // Reversed in place, so index 0 is the last entry the service returned and the x positions
        // follow that reversed order.
        Collections.reverse(durations);

        int maxYValue = 0;
        // An empty list, or one where every day is zero, counts 0 and falls through to the no-data
        // branch.
        if (getCountOfAllDurations(durations) >= 1) {

            LinkedList<com.rentavan.charts.DataPoint<Integer, Integer>> paddedData = new LinkedList<com.rentavan.charts.DataPoint<Integer, Integer>>();

            // Every day, zero days included, becomes a point at x equal to its index. For example,
            // minutes [30, 0, 45] give (0,30), (1,0) and (2,45), leaving maxYValue at 45.
            for (int dayPosition = 0; dayPosition < durations.size(); dayPosition ++) {
                DailyFeedDuration duration = durations.get(dayPosition);
                int totalFeedingTime = duration.getDurationInMinutes();
                if (totalFeedingTime > maxYValue) {
                    maxYValue = totalFeedingTime;
                }
                paddedData.add(new com.rentavan.charts.DataPoint<Integer, Integer>(dayPosition, totalFeedingTime));
                addAverageData(dayPosition, totalFeedingTime);
            }

            SimpleDataAdapter<Integer, Integer> dataAdapter = new SimpleDataAdapter<Integer, Integer>();
            for (com.rentavan.charts.DataPoint<Integer, Integer> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }
            Series dataSeries = createSeries(timeFrame, "#92C5FD");
            dataSeries.setDataAdapter(dataAdapter);

            // Built only after the loop has passed every point through addAverageData.
            final Series averageSeries = createAveragesSeries(timeFrame);
            reportViewerPageAdapter.addSeries(dataSeries);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);
            // The y range comes from the largest daily total, and the labels turn minute values
            // into hour and minute text.
            reportViewerPageAdapter.initializeYAxis(maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });
        } else {
            reportViewerPageAdapter.initializeNoData();
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_feed_daily_durations);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.FEED_DAILY_DURATIONS.getLabel(context));
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    /**
     * Counts days whose getDuration() is above zero. The caller only compares the count with 1, so
     * it acts as a test for any nonzero day.
     */
    private int getCountOfAllDurations(List<DailyFeedDuration> durations) {
        int dayWithDuration = 0;
        for (DailyFeedDuration duration : durations) {
            if (duration.getDuration() > 0) {
                dayWithDuration ++;
            }
        }
        return dayWithDuration;
    }

}
