/*
 * Charts each individual feed in the selected window. Every feed becomes a point: x is its start
 * time's offset in milliseconds from the earliest feed, and y is its duration in minutes. Each
 * point is also passed to the inherited averages data, and the averages series is added after the
 * raw series. The x-axis formatter adds the earliest timestamp back to print real dates, so the
 * points and labels share one base. An empty result shows the no-data state, and the help text is
 * set either way.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.FeedDurationReport;
import au.com.melridex.android.babyfeeding.reporting.ReportsTopologySqlImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

class FeedDurationsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private ReportsTopologySqlImpl reportTopology;

    FeedDurationsReportViewerInitializer(Activity context) {
        super(context);
        this.reportTopology = new ReportsTopologySqlImpl(context);
    }

    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        final SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // Uses the same window as the other reports: from midnight getDaysAgo() days back until
        // now.
        List<FeedDurationReport> reports = reportTopology.getFeedDurationsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

        if (reports.isEmpty()) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            // Sorting by start time makes element 0 the earliest feed, which the offsets and the
            // label formatter both rely on.
            Collections.sort(reports, new Comparator<FeedDurationReport>() {
                @Override
                public int compare(FeedDurationReport reportOne, FeedDurationReport reportTwo) {
                    return reportOne.getStartTime().compareTo(reportTwo.getStartTime());
                }
            });

            final long earliestTimestamp = reports.get(0).getStartTime().getTime();
            SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();
            long maxDuration = 0;
            for (FeedDurationReport durationReport : reports) {
                long duration = durationReport.getDurationInMinutes();
                // For example, feeds starting at 08:00 and 11:30 on the same day give x values of
                // 0 and 12,600,000.
                long relativeTimestamp = durationReport.getStartTime().getTime() - earliestTimestamp;

                if (duration > maxDuration) {
                    maxDuration = duration;
                }

                dataAdapter.add(new com.rentavan.charts.DataPoint<Long, Long>(relativeTimestamp, duration));
                addAverageData(relativeTimestamp, duration);
            }

            Series dataSeries = createSeries(timeFrame, "#92C5FD");
            dataSeries.setDataAdapter(dataAdapter);
            reportViewerPageAdapter.addSeries(dataSeries);

            addAveragesSeries(reportViewerPageAdapter, timeFrame);

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            // Turns the axis double back into an absolute time. Offset 12,600,000 plus the 08:00
            // base prints 11:30 in the shared formatter's pattern.
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);
                    return dateFormatter.format(actualDate);
                }
            });
            // The longest feed sets the y range; it is narrowed from long to int for this call.
            reportViewerPageAdapter.initializeYAxis((int) maxDuration, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_feed_durations);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.FEED_DURATIONS.getLabel(context));
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

}
