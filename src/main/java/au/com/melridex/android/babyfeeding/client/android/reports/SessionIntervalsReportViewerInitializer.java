/*
 * Builds the chart page for the session-intervals report. It fetches interval records from local
 * midnight a set number of days ago up to now, then plots each record's duration in minutes
 * against its time offset from the earliest record. It also adds an averages series, an X axis
 * that turns offsets back into dates, and a Y axis in hours and minutes. The explanation text is
 * set whether or not any records exist. The topology is created once in the constructor and then
 * used by every call to doSpecificInitialization.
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

class SessionIntervalsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    /**
     * Supplies the interval records, and is built once per initializer with the activity as its
     * context.
     */
    private FeedIntervalsReportTopology reportTopology;

    SessionIntervalsReportViewerInitializer(Activity context) {
        super(context);

        reportTopology = new FeedIntervalsReportTopology(context);
    }

    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // The window starts getDaysAgo() days back, cut down to local midnight, and ends at the
        // current instant. For example, daysAgo 7 at 15:00 on day D gives a start of 00:00 on day
        // D-7.
        final ReportIntervalRecords intervals = reportTopology.getSessionIntervalsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

        List<ReportIntervalRecord> sortedRecords = intervals.getSortedRecords();
        // This is the base for every X value. It is read before the empty check, but it is only
        // used when records exist.
        final long earliestTimestamp = intervals.getEarliestTimestamp();

        // Only a list with no records counts as empty here; records whose durations are all zero
        // still get plotted.
        if (sortedRecords.isEmpty()) {
            reportViewerPageAdapter.initializeNoData();
        }
        else {

            final SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();

            // Tracks the largest duration for the Y axis range. It starts at 0, so an all-zero
            // data set gives a Y maximum of 0.
            long maxDuration = 0;

            for (ReportIntervalRecord record : sortedRecords) {
                long timestamp = record.getTimestamp();
                // For example, with records at 1000 and 3601000 ms and an earliest timestamp of
                // 1000, the X values are 0 and 3600000.
                long relativeTimestamp = timestamp - earliestTimestamp;
                long durationInMinutes = record.getDurationInMinutes();

                DataPoint<Long, Long>  currentDataPoint = new DataPoint<Long, Long>(relativeTimestamp, durationInMinutes);
                dataAdapter.add(currentDataPoint);

                if (durationInMinutes > maxDuration) {
                    maxDuration = durationInMinutes;
                }

                // Each point is also passed to the inherited addAverageData before
                // addAveragesSeries reads it further down.
                addAverageData(relativeTimestamp, durationInMinutes);
            }

            Series dataSeries = createSeries(timeFrame, "#92C5FD");
            dataSeries.setDataAdapter(dataAdapter);
            reportViewerPageAdapter.addSeries(dataSeries);

            addAveragesSeries(reportViewerPageAdapter, timeFrame);

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            // The formatter adds the base back, so an axis value of 3600000 with an earliest
            // timestamp of 1000 is shown as the date-time at 3601000 ms.
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);
                    return dateFormatter.format(actualDate);
                }
            });

            // The Y axis maximum is the largest duration cast to int, and its labels turn minute
            // values into hour-and-minute text.
            reportViewerPageAdapter.initializeYAxis((int) maxDuration, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });
        }


        // The first help string is a MessageFormat pattern whose placeholder gets the report
        // label, and the other two are appended after HTML line breaks.
        String helpMessage = context.getString(R.string.new_reports_activity_help_explained_session_intervals1);
        helpMessage = MessageFormat.format(helpMessage, ReportType.SESSION_INTERVALS.getLabel(context));

        helpMessage += "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_session_intervals2);
        helpMessage += "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_session_intervals3);

        reportViewerPageAdapter.setExplanationText(helpMessage);
    }
}
