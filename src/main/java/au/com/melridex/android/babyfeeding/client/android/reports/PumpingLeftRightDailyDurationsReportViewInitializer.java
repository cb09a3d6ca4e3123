/*
 * Builds a two-line chart of left and right pumping durations per day, in milliseconds, over the
 * selected time frame, with a legend and only the line graph type. The no-data decision uses a
 * count of days with a positive total duration. The left and right values are then collected in
 * one pass, which also records the largest side duration in the maxYValue field for the y range. Y
 * labels convert milliseconds to hours and minutes.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.pumpings.ConsolidatedDailyPumpingReport;
import au.com.melridex.android.babyfeeding.reporting.pumpings.PumpingReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PumpingLeftRightDailyDurationsReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final PumpingReportsTopology reportsTopology;
    /**
     * This is a field, not a local; it is reset before each chart is built in
     * doSpecificInitialization.
     */
    private long maxYValue = 0L;

    PumpingLeftRightDailyDurationsReportViewInitializer(Activity context) {
        super(context);
        this.reportsTopology = new PumpingReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        List<ConsolidatedDailyPumpingReport> consolidatedDailyPumpingReports = reportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());

        // A chart is drawn only if at least one day has a positive total duration; the
        // quantity-based reports instead test whether the maximum is zero.
        if (getCountOfAllDurations(consolidatedDailyPumpingReports) == 0) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            LinkedList<DataPoint<Integer, Long>> leftData = new LinkedList<>();
            LinkedList<DataPoint<Integer, Long>> rightData = new LinkedList<>();
            maxYValue = 0L;

            // Positions count down while points are prepended, so with three reports the first
            // gets x=2 and the last gets x=0, and both lists end up in ascending x order.
            int dayPosition = consolidatedDailyPumpingReports.size();
            for (ConsolidatedDailyPumpingReport report : consolidatedDailyPumpingReports) {
                long leftDurationValue = report.getLeftDurationInMilliseconds();
                if (leftDurationValue > maxYValue) {
                    maxYValue = leftDurationValue;
                }

                long rightDurationInMilliseconds = report.getRightDurationInMilliseconds();
                // The maximum is taken over both sides so that both lines fit within the y range.
                if (rightDurationInMilliseconds > maxYValue) {
                    maxYValue = rightDurationInMilliseconds;
                }

                leftData.addFirst(new DataPoint<Integer, Long>(dayPosition - 1, leftDurationValue));
                rightData.addFirst(new DataPoint<Integer, Long>(dayPosition - 1, rightDurationInMilliseconds));

                dayPosition--;
            }

            SimpleDataAdapter<Integer,Long> leftAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Integer, Long> dataPoint : leftData) {
                leftAdapter.add(dataPoint);
            }

            SimpleDataAdapter<Integer,Long> rightAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Integer, Long> dataPoint : rightData) {
                rightAdapter.add(dataPoint);
            }

            Series leftSeries = createSeries(timeFrame, "#99CCFF", context.getString(R.string.left));
            leftSeries.setDataAdapter(leftAdapter);
            Series rightSeries = createSeries(timeFrame, "#CC99FF", context.getString(R.string.right));
            rightSeries.setDataAdapter(rightAdapter);

            reportViewerPageAdapter.addSeries(leftSeries);
            reportViewerPageAdapter.addSeries(rightSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The cast keeps values up to 2,147,483,647 ms, about 596 hours, which is well above
            // one day's 86,400,000 ms.
            reportViewerPageAdapter.initializeYAxis((int) maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // intValue drops any fractional milliseconds before the value is formatted as
                    // hours and minutes.
                    return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds(value.intValue(), context);
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pumping_left_right_daily_durations_1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.PUMPING_LEFT_RIGHT_DAILY_DURATIONS.getLabel(context));
        String explainedText = formattedHelpMessage + "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_pumping_left_right_daily_durations_2);
        reportViewerPageAdapter.setExplanationText(explainedText);
    }

    @Override
    public boolean isLegendShown() {
        return true;
    }

    /**
     * Counts the days whose total duration is above zero and returns 0 for an empty list. The
     * caller only compares the result with zero.
     */
    private int getCountOfAllDurations(List<ConsolidatedDailyPumpingReport> reports) {
        int dayWithDuration = 0;
        for (ConsolidatedDailyPumpingReport report : reports) {
            if (report.getTotalDurationInMilliseconds() > 0) {
                dayWithDuration++;
            }
        }
        return dayWithDuration;
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        return Arrays.asList(GraphType.LINE);
    }
}
