/*
 * Plots pee interval records as one line series of durations in minutes, plus an averages series.
 * The records run from the start of the day a set number of days ago up to now. Each record is
 * placed at its millisecond offset from the earliest timestamp in the set. The same point is
 * passed to addAverageData before addAveragesSeries is called. The x-axis formatter adds the
 * offset back to that earliest timestamp to print dates, and the y axis runs up to the longest
 * duration, labelled as hours and minutes.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.reporting.ReportIntervalRecord;
import au.com.melridex.android.babyfeeding.reporting.ReportIntervalRecords;
import au.com.melridex.android.babyfeeding.reporting.excretions.ExcretionsReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class PeesIntervalsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final ExcretionsReportsTopology reportsTopology;


    PeesIntervalsReportViewerInitializer(Activity context) {
        super(context);
        reportsTopology = new ExcretionsReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(final ReportViewerPageAdapter reportViewerPageAdapter) {
        final SelectedTimeFrame selectedTimeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // Midnight at the start of the day getDaysAgo days back, so the first day of the window is
        // covered in full.
        Date fromDate = new DateTime().minusDays(selectedTimeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate();
        Date toDate = new Date();
        ReportIntervalRecords intervals = reportsTopology.getIntervalsFor(ExcretionType.PEE, fromDate, toDate);

        List<ReportIntervalRecord> sortedRecords = intervals.getSortedRecords();

        // When no record falls in the window, only the no-data view and the explanation text are
        // set.
        if (sortedRecords.isEmpty()) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            long maxDuration = 0;

            final long earliestTimestamp = intervals.getEarliestTimestamp();
            java.util.List<DataPoint<Long, Long>> paddedData = new LinkedList<DataPoint<Long, Long>>();
            for (ReportIntervalRecord record : sortedRecords) {
                long timestamp = record.getTimestamp();
                // A record two hours after the earliest one is plotted at x = 7,200,000.
                long relativeTimestamp = timestamp - earliestTimestamp;

                long durationInMinutes = record.getDurationInMinutes();
                if (durationInMinutes > maxDuration) {
                    maxDuration = durationInMinutes;
                }

                paddedData.add(new DataPoint<Long, Long>(relativeTimestamp, durationInMinutes));

                // The averages receive the same millisecond offset and minute duration as the
                // plotted point.
                addAverageData(relativeTimestamp, durationInMinutes);
            }

            SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();
            for (DataPoint<Long, Long> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            final Series dataSeries = createSeries(selectedTimeFrame, "#b8b427");
            dataSeries.setDataAdapter(dataAdapter);
            reportViewerPageAdapter.addSeries(dataSeries);

            addAveragesSeries(reportViewerPageAdapter, selectedTimeFrame);

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(selectedTimeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(final Double value) {
                    // Reverses the offset: with the earliest record at time T, tick 7,200,000
                    // prints the date-time for T plus two hours.
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);
                    return dateFormatter.format(actualDate);
                }
            });




            // Narrowed to int; a longest duration of 95 minutes sets the axis top to 95, which
            // GraphStringFormatter labels as hours and minutes.
            reportViewerPageAdapter.initializeYAxis((int) maxDuration, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(final Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pees_intervals1);
        String formattedMessage = MessageFormat.format(rawHelpMessage, ReportType.PEES_INTERVALS.getLabel(context));
        // The two help strings are joined by two <br/> tags, which put a blank line between them.
        String text = formattedMessage + "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_pees_intervals2);

        reportViewerPageAdapter.setExplanationText(text);
    }
}
