/*
 * Charts the intervals between diaper records over the selected time frame, together with a
 * running-average line. Each record becomes a point: x is milliseconds after the earliest record,
 * and y is the interval length in minutes. The x-axis formatter adds the earliest timestamp back
 * to show real dates and times, and the y-axis is scaled to the longest interval. Help text is set
 * on every path, whether or not there is data.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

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

class AllDiapersIntervalsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

	private final ExcretionsReportsTopology reportsTopology;

	AllDiapersIntervalsReportViewerInitializer(Activity context) {
		super(context);

		this.reportsTopology = new ExcretionsReportsTopology(context);
	}

	@Override
	public void doSpecificInitialization(final ReportViewerPageAdapter reportViewerPageAdapter) {
		final SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

		// The window runs from midnight, the frame's day count ago, up to the current moment.
		final ReportIntervalRecords intervals = reportsTopology.getIntervalsFor(
				null
				,new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate()
				, new Date());

		final List<ReportIntervalRecord> sortedRecords = intervals.getSortedRecords();
		// An empty result shows the no-data view, and the code then goes on to set the help text.
		if (sortedRecords.isEmpty()) {
			reportViewerPageAdapter.initializeNoData();
		} else {
			long maxDuration = 0;

			long earliestTimestamp = intervals.getEarliestTimestamp();

			final LinkedList<DataPoint<Long, Long>> paddedData = new LinkedList<DataPoint<Long, Long>>();
			for (final ReportIntervalRecord record : sortedRecords) {
				final long timestamp = record.getTimestamp();
				// Offsets keep x values small. With the earliest record at 1,000,000 ms and this
				// one at 4,600,000 ms, x is 3,600,000, one hour later.
				final long relativeTimestamp = timestamp - earliestTimestamp;
				long durationInMinutes = record.getDurationInMinutes();
				if (durationInMinutes > maxDuration) {
					maxDuration = durationInMinutes;
				}

				paddedData.add(new DataPoint<Long, Long>(relativeTimestamp, durationInMinutes));
				// Feeds the inherited running average in sorted order, so each average point
				// covers all earlier records.
				addAverageData(relativeTimestamp, durationInMinutes);
			}

			final SimpleDataAdapter<Long, Long> dataAdapter = new SimpleDataAdapter<Long, Long>();
			for (final DataPoint<Long, Long> dataPoint : paddedData) {
				dataAdapter.add(dataPoint);
			}

			// Uses the same hex color as the base class default for the main line.
			final Series dataSeries = createSeries(timeFrame, "#92C5FD");
			dataSeries.setDataAdapter(dataAdapter);

			reportViewerPageAdapter.addSeries(dataSeries);

			addAveragesSeries(reportViewerPageAdapter, timeFrame);

			final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
			reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
				@Override
				public String getFormattedString(Double value) {
					// Reverses the offset applied above, turning an axis value back into an
					// absolute time for the label.
					long actualTimestamp = earliestTimestamp + value.longValue();
					Date actualDate = new Date(actualTimestamp);
					return dateFormatter.format(actualDate);
				}
			});
			// The y range is set from the largest interval in minutes, narrowed to int.
			reportViewerPageAdapter.initializeYAxis((int)maxDuration, new ShinobiChartLabelFormatter() {
				@Override
				public String getFormattedString(Double value) {
					return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
				}
			});
		}

		// Inserts the report's localized name into the first help paragraph, then appends the
		// second paragraph after an HTML line break pair.
		final String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_all_diapers_intervals1);
		final String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.ALL_DIAPERS_INTERVALS.getLabel(context));
		final String text =  formattedHelpMessage
							+ "<br/>"
							+ "<br/>"
							+ context.getString(R.string.new_reports_activity_help_explained_all_diapers_intervals2);
		reportViewerPageAdapter.setExplanationText(text);
	}
}
