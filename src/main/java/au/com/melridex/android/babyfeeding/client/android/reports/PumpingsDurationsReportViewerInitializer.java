/*
 * Builds the pumping durations chart for a report page. doSpecificInitialization reads the
 * selected time frame from the page adapter, loads pumpings from the DAO for that span, drops the
 * ones not timed, and sorts the rest by start time. Each remaining pumping becomes one point: its
 * x value is its start time as an offset from the earliest pumping, and its y value is its
 * duration in milliseconds. The same pair also goes to the inherited average data. The axis label
 * formatters turn those offsets and milliseconds back into dates and hour-and-minute text, and the
 * help text is set whether or not there was data.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsDao;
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
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class PumpingsDurationsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final PumpingsDao pumpingsDao;
    private GraphView_v3_Factory factory;

    PumpingsDurationsReportViewerInitializer(Activity context) {
        super(context);
        this.pumpingsDao = new PumpingsDao(context);
        this.factory = new GraphView_v3_Factory(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {

        final SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // Start is midnight at the beginning of the day getDaysAgo() days back, and the end is
        // now; with getDaysAgo() of 7 on a Wednesday afternoon, the range begins at 00:00 on the
        // previous Wednesday.
        final Date startDate = new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate();
        final Date endDate = new Date();

        List<PumpingRecord> pumpings = pumpingsDao.getAll(startDate, endDate);
        // Filters in place through Iterator.remove, so the list returned by getAll must be
        // modifiable.
        removeAllPumpingsWithoutTimer(pumpings);

        if (pumpings.isEmpty()) {
            reportViewerPageAdapter.initializeNoData();
        }
        else {
            // Ascending order makes index 0 the earliest pumping, which keeps every offset
            // computed below at zero or more.
            Collections.sort(pumpings, new Comparator<PumpingRecord>() {
                public int compare(PumpingRecord report, PumpingRecord other) {
                    return report.getStartTime().compareTo(other.getStartTime());
                }
            });

            final long earliestTimestamp = pumpings.get(0).getStartTime().getTime();

            LinkedList<DataPoint<Long, Long>> data = new LinkedList<DataPoint<Long, Long>>();

            long maxDuration = 0;
            for (PumpingRecord pumpingRecord : pumpings) {
                long duration = pumpingRecord.getDurationInMilliseconds();
                // For example, an earliest start at 08:00 and this one at 10:30 gives an offset of
                // 9,000,000 ms.
                long relativeTimestamp = pumpingRecord.getStartTime().getTime() - earliestTimestamp;
                if (duration > maxDuration) {
                    maxDuration = duration;
                }

                data.add(new DataPoint<Long, Long>(relativeTimestamp, duration));
                // createAveragesSeries runs only after every point has gone through
                // addAverageData.
                addAverageData(relativeTimestamp, duration);
            }

            SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();

            for (DataPoint<Long, Long> dataPoint : data) {
                dataAdapter.add(dataPoint);
            }

            Series dataSeries = createSeries(timeFrame, "#92C5FD");
            dataSeries.setDataAdapter(dataAdapter);

            Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(dataSeries);
            reportViewerPageAdapter.addSeries(averageSeries);

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // Adds the earliest start back, so an x value of 9,000,000 with that 08:00
                    // start is labelled 10:30.
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);
                    return dateFormatter.format(actualDate);
                }
            });

            // The axis top is the longest duration kept, in milliseconds.
            reportViewerPageAdapter.initializeYAxis((int) maxDuration, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds(value.intValue(), context);
                }
            });

        }

        // Runs in both branches, so the no-data page still gets its explanation, with the report
        // label passed as the first format argument.
        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pumping_durations_1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.PUMPING_DURATIONS.getLabel(context));
        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }


    private void removeAllPumpingsWithoutTimer(List<PumpingRecord> pumpings) {
        Iterator<PumpingRecord> pumpingsIterator = pumpings.iterator();
        while (pumpingsIterator.hasNext()) {
            PumpingRecord pumpingRecord = pumpingsIterator.next();
            if (!pumpingRecord.isUsesTimer()) {
                pumpingsIterator.remove();
            }
        }
    }

}
