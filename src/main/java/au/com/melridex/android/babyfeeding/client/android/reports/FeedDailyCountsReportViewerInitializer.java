/*
 * Charts the total number of feeds per day over the selected time frame, with an averages line.
 * Daily reports are fetched from the start of the day timeFrame.getDaysAgo() days back until now,
 * then reversed in place. If no day has a positive count, the no-data view is shown. Otherwise
 * each report's count becomes a point at its index in the reversed list and is passed to the
 * inherited average handling, while getAdjustedMax picks a rounded y-axis maximum. The explanation
 * text is set either way.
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

class FeedDailyCountsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private ReportsTopology reportsTopology;

    FeedDailyCountsReportViewerInitializer(Activity context) {
        super(context);
        reportsTopology = new ReportsTopologySqlImpl(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        List<DailyFeedingReport> reports = reportsTopology.getDailyReportsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
        // The reversal changes the returned list in place, so the report that came last is plotted
        // at x position 0.
        Collections.reverse(reports);

            if (!isEmpty(reports)) {
                // The maximum is worked out before plotting and is used only for the axis, so it
                // never changes the points.
                int max = getAdjustedMax(reports);

                LinkedList<DataPoint<Integer, Integer>> paddedData = new LinkedList<DataPoint<Integer, Integer>>();
                // The index in the reversed list serves directly as the x position. Five reports
                // give positions 0 to 4.
                for (int dayPosition = 0; dayPosition < reports.size(); dayPosition++) {
                    DailyFeedingReport report = reports.get(dayPosition);

                    Integer countOfAllFeeds = report.getCountOfAllFeeds();
                    paddedData.add(new DataPoint(dayPosition, countOfAllFeeds));
                    // Every point reaches addAverageData before addAveragesSeries is called below.
                    addAverageData(dayPosition, countOfAllFeeds);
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

                // Labels drop the fraction to show whole feeds, so 12.6 shows as 12.
                reportViewerPageAdapter.initializeYAxis(max, new ShinobiChartLabelFormatter() {
                    @Override
                    public String getFormattedString(Double value) {
                        return String.valueOf(value.intValue());
                    }
                });
            } else {
                reportViewerPageAdapter.initializeNoData();
            }

            String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_feed_daily_count);
            String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.FEED_DAILY_COUNT.getLabel(context));

            reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
        }

    /**
     * Rounds the largest daily count up to an axis maximum of 10, 20 or 30, e.g. 0 to 10 gives 10
     * and 14 gives 20. Anything above 30 is kept as it is.
     */
    private int getAdjustedMax(List<DailyFeedingReport> reports) {
        int max = 000;
        for (DailyFeedingReport report : reports) {
                Integer countOfAllFeeds = report.getCountOfAllFeeds();
                if (countOfAllFeeds > max) {
                    max = countOfAllFeeds;
                }
            }

            // The bounds are inclusive: 20 stays 20, 21 becomes 30, and 45 stays 45.
            if (max <= 10) {
                max = 10;
            } else if (max <= 20) {
                max = 20;
            } else if (max <= 30) {
                max = 30;
            }
        return max;
    }

    private boolean isEmpty(List<DailyFeedingReport> reports) {
        boolean isEmpty = true;
        for (DailyFeedingReport report : reports) {
            // Only a positive count marks the list as having data, so an empty list or a list of
            // all zeros counts as empty.
            if (report.getCountOfAllFeeds() > 0) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }
}
