/*
 * Builds a single-line chart of the total pumping duration per day, in milliseconds, with an
 * averages series, over the selected time frame. The daily reports are reversed, and each one's
 * index becomes its x position. The same count of days with positive duration used by the
 * left/right duration report decides whether any chart is drawn. Each day feeds both the series
 * and the averages data, and the longest day sets the y range.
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class PumpingsDailyDurationsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final PumpingReportsTopology reportsTopology;

    PumpingsDailyDurationsReportViewerInitializer(Activity context) {
        super(context);
        this.reportsTopology = new PumpingReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        List<ConsolidatedDailyPumpingReport> consolidatedDailyPumpingReports = reportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());
        // The reversal works in place, so the report the topology returns last is plotted at x=0.
        Collections.reverse(consolidatedDailyPumpingReports);

        // If no day has a positive total duration, the no-data state is shown and no average data
        // is collected.
        if (getCountOfAllDurations(consolidatedDailyPumpingReports) == 0) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            long maxYValue = 0;

            LinkedList<DataPoint<Integer, Long>> paddedData = new LinkedList<>();

            for (int dayPosition = 0; dayPosition < consolidatedDailyPumpingReports.size(); dayPosition++) {
                ConsolidatedDailyPumpingReport report = consolidatedDailyPumpingReports.get(dayPosition);
                long durationInMilliseconds = report.getTotalDurationInMilliseconds();

                if (durationInMilliseconds > maxYValue) {
                    maxYValue = durationInMilliseconds;
                }

                paddedData.add(new DataPoint<>(dayPosition, durationInMilliseconds));
                // Zero-duration days are still passed to addAverageData, so they count toward the
                // averages.
                addAverageData(dayPosition, durationInMilliseconds);
            }

            SimpleDataAdapter<Integer,Long> dataAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Integer, Long> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            Series series = createSeries(timeFrame, "#92C5FD");
            series.setDataAdapter(dataAdapter);

            // The averages series is built from the data fed in the loop above.
            Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(series);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The largest day's duration in milliseconds, cast to int, sets the y range, and the
            // labels show it as hours and minutes.
            reportViewerPageAdapter.initializeYAxis((int) maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double intValue) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds(intValue.intValue(), context);
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pumping_daily_durations_1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.PUMPING_DAILY_DURATIONS.getLabel(context));
        // Only the first help string is used here, with {0} filled by the report label, and no
        // second paragraph is appended.
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    /**
     * Returns how many days have a positive total duration, which is 0 for an empty list. The
     * caller only tests whether the result is zero.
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
}
