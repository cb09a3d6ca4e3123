/*
 * Charts the gaps between feeds in the selected window, using records that the interval report
 * returns already sorted. Each record becomes a point: x is its timestamp's millisecond offset
 * from the records' earliest timestamp, and y is its duration in minutes. Each point is also
 * passed to the inherited averages data. The largest duration sets the y-axis, and the x-axis
 * formatter adds the base timestamp back to show dates. Empty input gives the no-data page, and
 * the two-part help text is set in both cases.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.FeedIntervalsReportTopology;
import au.com.melridex.android.babyfeeding.reporting.ReportIntervalRecord;
import au.com.melridex.android.babyfeeding.reporting.ReportIntervalRecords;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

class FeedIntervalsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer  {

    private FeedIntervalsReportTopology reportTopology;

    FeedIntervalsReportViewerInitializer(Activity context) {
        super(context);
        this.reportTopology = new FeedIntervalsReportTopology(context);
    }

    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        final SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        ReportIntervalRecords intervals = reportTopology.getIntervalsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

        // Only this sorted list is checked for emptiness; the base timestamp is read separately
        // from the records object.
        List<ReportIntervalRecord> sortedRecords = intervals.getSortedRecords();
        if (sortedRecords.isEmpty()) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            long maxDuration = 0;
            // This is the base for every x offset and for the label formatter. For example, a
            // record 3,600,000 ms after it plots at x = 3,600,000, one hour along.
            final long earliestTimestamp = intervals.getEarliestTimestamp();
            SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();
            for (ReportIntervalRecord record : sortedRecords) {

                long timestamp = record.getTimestamp();
                long relativeTimestamp = timestamp - earliestTimestamp;

                long duration = record.getDurationInMinutes();

                dataAdapter.add(new com.rentavan.charts.DataPoint<Long, Long>(relativeTimestamp, duration));

                if (duration > maxDuration) {
                    maxDuration = duration;
                }

                addAverageData(relativeTimestamp, duration);
            }

            Series dataSeries = createSeries(timeFrame, "#92C5FD");
            dataSeries.setDataAdapter(dataAdapter);
            reportViewerPageAdapter.addSeries(dataSeries);

            addAveragesSeries(reportViewerPageAdapter, timeFrame);

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            // The formatter captures earliestTimestamp and the date formatter, so the labels turn
            // offsets back into real times.
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);
                    return dateFormatter.format(actualDate);
                }
            });
            reportViewerPageAdapter.initializeYAxis((int) maxDuration, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_feed_intervals1);
        // The report label fills the placeholders of the first resource only. The second resource
        // is appended unformatted after two HTML line breaks.
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.FEED_INTERVALS.getLabel(context))
                + "<br/><br/>"
                + context.getString(R.string.new_reports_activity_help_explained_feed_intervals2);
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

}
