/*
 * Plots every breast feed in the selected time frame as its own point: start time on the x axis,
 * duration in minutes on the y axis, plus an averages series. Feeds are fetched from the start of
 * the day timeFrame.getDaysAgo() days back until now. Anything that is not LEFT or RIGHT is
 * dropped, and the rest are sorted by start time. X values are stored as milliseconds since the
 * earliest feed, and the x-axis formatter adds that earliest timestamp back to turn each tick
 * value into a date.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.FeedingType;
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
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

class BreastDurationsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private ReportsTopologySqlImpl reportTopology;

    BreastDurationsReportViewerInitializer(Activity context) {
        super(context);

        reportTopology = new ReportsTopologySqlImpl(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        List<FeedDurationReport> reports = reportTopology.getFeedDurationsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
        // The list is filtered in place, so the list returned by getFeedDurationsFor must support
        // Iterator.remove.
        removeNonBreastFeeds(reports);

        // This check runs after filtering, so a frame holding only non-breast feeds shows the
        // no-data state. A non-empty list of zero-minute feeds still draws a chart, with a y
        // maximum of 0.
        if (reports.isEmpty()) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            // now we need to sort it ascending by date
            Collections.sort(reports, new Comparator<FeedDurationReport>() {
                @Override
                public int compare(FeedDurationReport report, FeedDurationReport other) {
                    return report.getStartTime().compareTo(other.getStartTime());
                }
            });

            // After the sort this is the smallest start time, so every relative x value is zero or
            // positive. It is final so the x-axis formatter below can capture it.
            final long earliestTimestamp = reports.get(0).getStartTime().getTime();

            SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();

            long maxDuration = 0;

            // now we need to add all the set to the graph
            for (FeedDurationReport durationReport : reports) {
                final long duration = durationReport.getDurationInMinutes();
                // Example: if the earliest feed starts at 10:00 and this one at 13:30 the same
                // day, x is 12,600,000 ms.
                final long relativeTimestamp = durationReport.getStartTime().getTime() - earliestTimestamp;

                if (duration > maxDuration) {
                    maxDuration = duration;
                }

                dataAdapter.add(new DataPoint<Long, Long>(relativeTimestamp, duration));
                addAverageData(relativeTimestamp, duration);
            }

            Series dataSeries = createSeries(timeFrame, "#92C5FD");
            dataSeries.setDataAdapter(dataAdapter);

            reportViewerPageAdapter.addSeries(dataSeries);

            // The averages series is added after the data series, once every point has been passed
            // to addAverageData in the loop above.
            addAveragesSeries(reportViewerPageAdapter, timeFrame);

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // This undoes the offset applied in the loop. With a 10:00 earliest feed, tick
                    // 12,600,000 becomes the 13:30 date, printed in the pattern from
                    // getHorizontalDateTimeFormatter.
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);

                    return dateFormatter.format(actualDate);
                }
            });

            // The longest duration is narrowed to int for the y-axis range, and labels show
            // minutes as hours and minutes.
            reportViewerPageAdapter.initializeYAxis((int)maxDuration, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });
        }
        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_breast_durations);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.BREAST_DURATIONS.getLabel(context));

        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    private void removeNonBreastFeeds(List<FeedDurationReport> reports) {
        for (Iterator<FeedDurationReport> iterator = reports.iterator(); iterator.hasNext(); ) {
            FeedDurationReport next = iterator.next();
            FeedingType feedingType = next.getFeedingType();

            // These are identity checks on the enum constants. A feed with a null feeding type
            // matches neither, so it is removed too.
            boolean isBreast = FeedingType.LEFT == feedingType || FeedingType.RIGHT == feedingType;

            if (!isBreast) {
                iterator.remove();
            }
        }
    }

}
