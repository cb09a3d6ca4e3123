/*
 * Builds the chart of intervals between poo records for the selected time frame. It asks the
 * excretion reports topology for interval records from the start of the day, daysAgo days back, up
 * to now. Each record's duration in minutes is plotted against its time offset from the earliest
 * record, and each point is also fed into the averages data. The x-axis formatter adds the
 * earliest timestamp back to turn an offset into a date. The explanation text is set whether or
 * not any data exists.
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

class PoosIntervalsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final ExcretionsReportsTopology reportsTopology;

    PoosIntervalsReportViewerInitializer(Activity context) {
        super(context);
        this.reportsTopology = new ExcretionsReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // Uses the default time zone, so daysAgo 7 gives local midnight seven days before today,
        // and the range runs from there to the current instant.
        Date startDate = new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate();
        Date endDate = new Date();
        final ReportIntervalRecords intervalsReportEntries = reportsTopology.getIntervalsFor(ExcretionType.POO, startDate, endDate);

        List<ReportIntervalRecord> consolidatedDailyPooReports = intervalsReportEntries.getSortedRecords();

        // An empty list ends the chart here, so the earliest timestamp is only read when at least
        // one record exists.
        if (consolidatedDailyPooReports.isEmpty()) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            long maxYValue = 0;
            final long earliestTimestamp = intervalsReportEntries.getEarliestTimestamp();

            LinkedList<DataPoint<Long, Long>> paddedData = new LinkedList<DataPoint<Long, Long>>();

            for (ReportIntervalRecord report : consolidatedDailyPooReports) {
                long timestamp = report.getTimestamp();
                // x values are offsets from the earliest record
                long dayPosition = timestamp - earliestTimestamp;
                long quantity = report.getDurationInMinutes();

                if (quantity > maxYValue) {
                    maxYValue = quantity;
                }

                // Each point also goes to addAverageData, so the averages series added below is
                // built from the same offsets and durations.
                paddedData.add(new DataPoint<Long, Long>(dayPosition, quantity));
                addAverageData(dayPosition, quantity);
            }

            SimpleDataAdapter<Long,Long> dataAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Long, Long> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            Series series = createSeries(timeFrame, "#7e4000");
            series.setDataAdapter(dataAdapter);
            reportViewerPageAdapter.addSeries(series);

            addAveragesSeries(reportViewerPageAdapter, timeFrame);

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // This undoes the offset. With an earliest timestamp of 1,000,000 and a tick
                    // value of 600,000.0, the label formats the date at 1,600,000 ms since the
                    // epoch; longValue drops any fraction.
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);
                    return dateFormatter.format(actualDate);
                }
            });

            // The y range is the longest interval in minutes, and its labels turn minutes into an
            // hours-and-minutes string.
            reportViewerPageAdapter.initializeYAxis((int) maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double intValue) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(intValue.intValue(), context);
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_poos_intervals1);
        // MessageFormat fills any {0} placeholder with this report's label, and the second help
        // string is joined after an HTML double line break.
        String formattedMessage = MessageFormat.format(rawHelpMessage, ReportType.POOS_INTERVALS.getLabel(context));
        formattedMessage = formattedMessage + "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_poos_intervals2);

        reportViewerPageAdapter.setExplanationText(formattedMessage);
    }
}
