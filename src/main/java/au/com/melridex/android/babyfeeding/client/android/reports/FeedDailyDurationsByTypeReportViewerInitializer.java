/*
 * Charts the minutes spent each day on left, right, bottle and solids feeds as four line series
 * over the selected time frame. One pass over the daily reports fills four point lists and tracks
 * a single peak across all types. If that peak is zero, the no-data view is shown. Otherwise each
 * list is copied into its own adapter and series, the x axis is set to daily granularity, the y
 * axis is sized to the peak with hour-and-minute labels, and the series are added. The explanation
 * text is set in both cases.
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
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class FeedDailyDurationsByTypeReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private ReportsTopology reportsTopology;

    FeedDailyDurationsByTypeReportViewerInitializer(Activity context) {
        super(context);
        reportsTopology = new ReportsTopologySqlImpl(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        // The list is not reversed here; the countdown positions below set the order instead.
        List<DailyFeedingReport> reports = reportsTopology.getDailyReportsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

        LinkedList<DataPoint<Integer, Long>> leftData = new LinkedList<DataPoint<Integer,Long>>();
        LinkedList<DataPoint<Integer, Long>> rightData = new LinkedList<DataPoint<Integer,Long>>();
        LinkedList<DataPoint<Integer, Long>> bottleData = new LinkedList<DataPoint<Integer,Long>>();
        LinkedList<DataPoint<Integer, Long>> solidsData = new LinkedList<DataPoint<Integer,Long>>();

        // A single maximum covers all four types, so the shared y axis fits the tallest line. For
        // example, peaks of left 40, right 25, bottle 0 and solids 60 give 60.
        long maxDuration = 0;
        // Positions count down from size - 1 and each point goes in at the front, so every list
        // ends in ascending x order with the first report at the highest x. Two reports r0 and r1
        // give (0, r1), (1, r0).
        int dayPosition = reports.size();
        for (DailyFeedingReport report : reports) {
            Long leftDuration = report.getLeftTypeReport().getDurationInMinutes();
            Long rightDuration = report.getRightTypeReport().getDurationInMinutes();
            Long bottleDuration = report.getBottleTypeReport().getDurationInMinutes();
            Long solidsDuration = report.getSolidsTypeReport().getDurationInMinutes();

            if (leftDuration > maxDuration) {
                maxDuration = leftDuration;
            }
            if (rightDuration > maxDuration) {
                maxDuration = rightDuration;
            }
            if (bottleDuration > maxDuration) {
                maxDuration = bottleDuration;
            }
            if (solidsDuration > maxDuration) {
                maxDuration = solidsDuration;
            }

            // All four points for a day share the same x position, which keeps the lines aligned
            // day by day.
            leftData.addFirst(new DataPoint<Integer, Long>(dayPosition - 1, leftDuration));
            rightData.addFirst(new DataPoint<Integer, Long>(dayPosition - 1, rightDuration));
            bottleData.addFirst(new DataPoint<Integer, Long>(dayPosition - 1, bottleDuration));
            solidsData.addFirst(new DataPoint<Integer, Long>(dayPosition - 1, solidsDuration));

            dayPosition--;
        }

        // Zero means no report had a positive duration of any type, and this includes an empty
        // list.
        if (maxDuration == 0) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            SimpleDataAdapter<Integer, Long> leftAdapter = new SimpleDataAdapter<Integer, Long>();
            SimpleDataAdapter<Integer, Long> rightAdapter = new SimpleDataAdapter<Integer, Long>();
            SimpleDataAdapter<Integer, Long> bottleAdapter = new SimpleDataAdapter<Integer, Long>();
            SimpleDataAdapter<Integer, Long> solidAdapter = new SimpleDataAdapter<Integer, Long>();

            for (DataPoint<Integer, Long> dataPoint : leftData) {
                leftAdapter.add(dataPoint);
            }
            for (DataPoint<Integer, Long> dataPoint : rightData) {
                rightAdapter.add(dataPoint);
            }
            for (DataPoint<Integer, Long> dataPoint : bottleData) {
                bottleAdapter.add(dataPoint);
            }
            for (DataPoint<Integer, Long> dataPoint : solidsData) {
                solidAdapter.add(dataPoint);
            }

            // Each type gets its own fixed colour and a localised name, which appears in the
            // legend that isLegendShown turns on.
            Series leftSeries = createSeries(timeFrame, "#99CCFF", context.getString(R.string.left));
            leftSeries.setDataAdapter(leftAdapter);

            Series rightSeries = createSeries(timeFrame, "#CC99FF", context.getString(R.string.right));
            rightSeries.setDataAdapter(rightAdapter);

            Series bottleSeries = createSeries(timeFrame, "#ff9933", context.getString(R.string.bottle));
            bottleSeries.setDataAdapter(bottleAdapter);

            Series solidSeries = createSeries(timeFrame, "#00cc33", context.getString(R.string.solids));
            solidSeries.setDataAdapter(solidAdapter);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // Axis values are cut to whole minutes before being formatted as hours and minutes, so
            // 90.8 is formatted from 90.
            reportViewerPageAdapter.initializeYAxis((int) maxDuration, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });

            // Series are added in left, right, bottle, solids order, after both axes are
            // configured.
            reportViewerPageAdapter.addSeries(leftSeries);
            reportViewerPageAdapter.addSeries(rightSeries);
            reportViewerPageAdapter.addSeries(bottleSeries);
            reportViewerPageAdapter.addSeries(solidSeries);
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_feed_daily_durations_by_type);

        // The help message is formatted with the label of the report type this initializer draws.
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.FEED_DAILY_DURATIONS_BY_TYPE.getLabel(context));
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    @Override
    public boolean isLegendShown() {
        return true;
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        // Only the line form is offered for this report.
        return Arrays.asList(GraphType.LINE);
    }
}
