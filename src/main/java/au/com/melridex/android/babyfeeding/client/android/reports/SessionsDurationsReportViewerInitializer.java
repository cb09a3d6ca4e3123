/*
 * Builds the chart page for the session-duration report. It fetches one duration report per
 * session from local midnight a set number of days ago up to now. Each session's duration in
 * minutes is plotted against its start time, given as an offset from the first report's start. It
 * adds an averages series, an X axis that adds the offset base back before formatting a date-time,
 * and a Y axis in hours and minutes sized to the longest session. The help text is set in both the
 * data and no-data cases.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.FeedingSessionDurationReport;
import au.com.melridex.android.babyfeeding.reporting.SessionsReportService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

class SessionsDurationsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

	private SessionsReportService service;
    private GraphView_v3_Factory factory;

	SessionsDurationsReportViewerInitializer(Activity context) {
		super(context);

		service = new SessionsReportService(context);
        factory = new GraphView_v3_Factory(context);
	}
	
	public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // The window runs from local midnight getDaysAgo() days back until now.
        List<FeedingSessionDurationReport> durations = service.getSessionDurationReport(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

		// Only a list with no reports counts as empty; sessions of zero minutes are still plotted.
		if (durations.isEmpty()) {
			reportViewerPageAdapter.initializeNoData();
		}
		else {
            // The first report's start time is the offset base. A later report that starts before
            // it would get a negative X value.
            final long earliestTimestamp = durations.get(0).getStartTimeInMillis();

            final SimpleDataAdapter<Long, Integer> dataAdapter = new SimpleDataAdapter<Long, Integer>();

            // Tracks the longest session for the Y axis range. It starts at 0, so an all-zero data
            // set gives a Y maximum of 0.
            long maxDuration = 0;

            for (FeedingSessionDurationReport report : durations) {
				int duration = report.getDurationInMinutes();
				long timestamp = report.getStartTimeInMillis();
                // For example, sessions starting at 5000 and 1805000 ms, with the first one at
                // 5000, give X values of 0 and 1800000.
                long relativeTimestamp = timestamp - earliestTimestamp;
				if (duration > maxDuration) {
					maxDuration = duration;
				}

				DataPoint<Long, Integer> currentDataPoint = new DataPoint<Long, Integer>(relativeTimestamp, duration);
                dataAdapter.add(currentDataPoint);

                // Each point is also passed to the inherited addAverageData before
                // addAveragesSeries reads it further down.
                addAverageData(relativeTimestamp, duration);
			}

			Series dataSeries = createSeries(timeFrame, "#92C5FD");
            dataSeries.setDataAdapter(dataAdapter);
            reportViewerPageAdapter.addSeries(dataSeries);

            addAveragesSeries(reportViewerPageAdapter, timeFrame);

            final SimpleDateFormat dateFormatter = getHorizontalDateTimeFormatter();
            // The formatter adds the base back, so an axis value of 1800000 with a base of 5000 is
            // shown as the date-time at 1805000 ms.
            reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    long actualTimestamp = earliestTimestamp + value.longValue();
                    Date actualDate = new Date(actualTimestamp);
                    return dateFormatter.format(actualDate);
                }
            });

            // The Y axis maximum is the longest duration cast to int, and its labels turn minute
            // values into hour-and-minute text.
            reportViewerPageAdapter.initializeYAxis((int) maxDuration, new ShinobiChartLabelFormatter() {
				@Override
				public String getFormattedString(Double value) {
					return GraphStringFormatter.getHourAndMinutesLabelFromMinutes(value.intValue(), context);
				}
			});
		}

        // The help string's placeholder gets the report label, and the second paragraph is
        // appended after HTML line breaks.
        String helpMessage = context.getString(R.string.new_reports_activity_help_explained_session_durations1);
        helpMessage = MessageFormat.format(helpMessage, ReportType.SESSION_DURATIONS.getLabel(context));
        helpMessage += "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_session_durations2);

        reportViewerPageAdapter.setExplanationText(helpMessage);
	}
}
