/*
 * Builds the chart page for the daily session-count report. It fetches one count per day from
 * local midnight a set number of days ago up to now, and plots each count at its position in the
 * list (0, 1, 2, ...). It adds an averages series, a daily X axis, and a whole-number Y axis whose
 * maximum comes from getAdjustedMax. isEmpty decides whether the no-data state is shown, and the
 * help text is set in both cases.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.FeedingSessionsPerDay;
import au.com.melridex.android.babyfeeding.reporting.SessionsReportService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class SessionsDailyCountsReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

	private SessionsReportService service;

	SessionsDailyCountsReportViewerInitializer(Activity context) {
		super(context);

		service = new SessionsReportService(context);
	}
	
	public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
		SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

		// The window runs from local midnight getDaysAgo() days back until now.
		List<FeedingSessionsPerDay> dailyCounts = service.getDailyCountsFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

		// A list whose counts are all zero counts as no data, so a period made only of empty days
		// shows the no-data state.
		if (isEmpty(dailyCounts)) {
			reportViewerPageAdapter.initializeNoData();
		}
		else {
			// For example, counts of 3, 7 and 5 give a maximum of 10, and counts of 12 and 4 give
			// 20.
			int max = getAdjustedMax(dailyCounts);

			final LinkedList<DataPoint<Integer, Integer>> paddedData = new LinkedList<DataPoint<Integer, Integer>>();
			// The X value is the item's index in the returned list, not a date, so the list order
			// sets the left-to-right order. Zero-count days keep their slot.
			int dayPosition = 0;
			for (FeedingSessionsPerDay dailyCount : dailyCounts) {
				Integer countOfAllFeeds = dailyCount.getCount();
				paddedData.add(new DataPoint<Integer, Integer>(dayPosition, countOfAllFeeds));
                // Each point is also passed to the inherited addAverageData before
                // addAveragesSeries reads it further down.
                addAverageData(dayPosition, countOfAllFeeds.intValue());
				dayPosition++;
			}

			final SimpleDataAdapter<Integer, Integer> dataAdapter = new SimpleDataAdapter<Integer, Integer>();

			// The collected points are copied into the chart adapter in the same order.
			for (DataPoint<Integer, Integer> dataPoint : paddedData) {
				dataAdapter.add(dataPoint);
			}

            Series dataSeries = createSeries(timeFrame, "#92C5FD");
			dataSeries.setDataAdapter(dataAdapter);
			reportViewerPageAdapter.addSeries(dataSeries);

            addAveragesSeries(reportViewerPageAdapter, timeFrame);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

			// Labels are whole numbers, and intValue cuts off fractions, so a tick at 2.5 is
			// labelled "2".
			reportViewerPageAdapter.initializeYAxis(max, new ShinobiChartLabelFormatter() {
				@Override
				public String getFormattedString(Double value) {
					return String.valueOf(value.intValue());
				}
			});
		}

        String helpMessage = context.getString(R.string.new_reports_activity_help_explained_session_counts1);
        helpMessage = MessageFormat.format(helpMessage, ReportType.SESSION_COUNTS.getLabel(context));
        helpMessage += "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_session_counts2);

        reportViewerPageAdapter.setExplanationText(helpMessage);
	}

	/**
	 * Rounds the highest daily count up to 10 or 20. For example, a peak of 7 gives 10 and a peak
	 * of 15 gives 20. Any peak above 20 is kept as it is.
	 */
	private int getAdjustedMax(List<FeedingSessionsPerDay> dailyCounts) {
        // Starting from 0 means an all-zero list ends with a peak of 0, which the next step raises
        // to 10.
        int max = 0;
		for (FeedingSessionsPerDay report : dailyCounts) {
			Integer count = report.getCount();
			if (count > max) {
				max = count;
			}
		}

		if (max <= 10) {
            max = 10;
		}
		else if (max <= 20) {
			max = 20;
		}

		return max;
	}

	/**
	 * Returns true for a list with no items, because the loop never runs. Otherwise it is true
	 * only when no day has a count above 0.
	 */
	private boolean isEmpty(List<FeedingSessionsPerDay> counts) {
		boolean isEmpty = true;
		for (FeedingSessionsPerDay count : counts) {
			if (count.getCount() > 0) {
				isEmpty = false;
				break;
			}
		}
		return isEmpty;
	}
}
