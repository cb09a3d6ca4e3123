/*
 * Plots pee and poo interval records as two line series. The records run from the start of the day
 * a set number of days ago up to now. Each point is a record's duration in minutes, placed at its
 * millisecond offset from the earliest record of either type. doSpecificInitialization fetches
 * both record sets, picks one shared earliest timestamp and passes each sorted list to the private
 * createSeries, which raises the shared maxDuration. Both axes are set up only after both series,
 * so the y range covers the longest duration of either type. The x-axis formatter turns offsets
 * back into dates using that same earliest timestamp.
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
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class PeesAndPoosIntervalsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final ExcretionsReportsTopology reportsTopology;

    /**
     * Longest record duration in minutes across both series of the current initialization; it
     * sizes the y axis.
     */
    private long maxDuration = 0;


    PeesAndPoosIntervalsReportViewerInitializer(Activity context) {
        super(context);
        reportsTopology = new ExcretionsReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(final ReportViewerPageAdapter reportViewerPageAdapter) {
        final SelectedTimeFrame selectedTimeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        // Reset so that durations from a previous time frame do not carry over into this chart.
        maxDuration = 0;

        // The window starts at 00:00 on the day getDaysAgo days before today and ends at the
        // current moment. With getDaysAgo of 7 on a Friday afternoon, it starts at midnight on the
        // previous Friday.
        ReportIntervalRecords peesIntervals = reportsTopology.getIntervalsFor(ExcretionType.PEE, new DateTime().minusDays(selectedTimeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
        List<ReportIntervalRecord> peesSortedRecords = peesIntervals.getSortedRecords();

        ReportIntervalRecords poosIntervals = reportsTopology.getIntervalsFor(ExcretionType.POO, new DateTime().minusDays(selectedTimeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
        List<ReportIntervalRecord> poosSortedRecords = poosIntervals.getSortedRecords();

        if (peesSortedRecords.isEmpty() && poosSortedRecords.isEmpty()) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            // Both series share one origin so that their x positions line up; the smaller of the
            // two earliest timestamps becomes offset 0.
            final long earliestTimestamp = Math.min(peesIntervals.getEarliestTimestamp(), poosIntervals.getEarliestTimestamp());

            createSeries(reportViewerPageAdapter, earliestTimestamp, peesSortedRecords, "#b8b427", context.getString(R.string.pee));

            createSeries(reportViewerPageAdapter, earliestTimestamp, poosSortedRecords, "#7e4000", context.getString(R.string.poo));

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(selectedTimeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(final Double value) {
                    // Reverses the subtraction done in createSeries, turning a tick offset back
                    // into an absolute time in milliseconds for the date formatter.
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);
                    return dateFormatter.format(actualDate);
                }
            });

            // Narrowed to int for the axis call; the value is a number of minutes, and the labels
            // are rendered as hours and minutes.
            reportViewerPageAdapter.initializeYAxis((int) maxDuration, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(final Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pees_and_poos_intervals1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.PEES_AND_POOS_INTERVALS.getLabel(context));
        // The two help strings are joined by two <br/> tags, which put a blank line between them.
        String text = formattedHelpMessage + "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_pees_and_poos_intervals2);

        reportViewerPageAdapter.setExplanationText(text);
    }

    /**
     * Plots one record list as a series: x is milliseconds since earliestTimestamp and y is the
     * record's duration in minutes. Styling is left to the inherited three-argument createSeries
     * overload.
     */
    private void createSeries(final ReportViewerPageAdapter reportViewerPageAdapter, final long earliestTimestamp, final List<ReportIntervalRecord> sortedRecords, final String hexColor, final String legendName) {
        final SelectedTimeFrame selectedTimeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        java.util.List<DataPoint<Long, Long>> paddedData = new LinkedList<DataPoint<Long, Long>>();
        for (ReportIntervalRecord record : sortedRecords) {
            long timestamp = record.getTimestamp();
            // A record at 1,060,000 ms with earliestTimestamp 1,000,000 is plotted at x = 60,000.
            long relativeTimestamp = timestamp - earliestTimestamp;

            long durationInMinutes = record.getDurationInMinutes();
            if (durationInMinutes > maxDuration) {
                maxDuration = durationInMinutes;
            }

            paddedData.add(new DataPoint<Long, Long>(relativeTimestamp, durationInMinutes));
        }

        SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();
        for (DataPoint<Long, Long> dataPoint : paddedData) {
            dataAdapter.add(dataPoint);
        }

        final Series dataSeries = createSeries(selectedTimeFrame, hexColor, legendName);
        dataSeries.setDataAdapter(dataAdapter);
        reportViewerPageAdapter.addSeries(dataSeries);
    }

    @Override
    public boolean isLegendShown() {
        return true;
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        return Arrays.asList(GraphType.LINE);
    }
}
