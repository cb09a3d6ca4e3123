/*
 * Builds the chart page for the daily slept-duration report. It fetches one sleeping report per
 * day for the selected number of days and reverses the list. It plots each day's slept
 * milliseconds at the day's index, alongside an averages series. The Y axis is fixed at one full
 * day in milliseconds and labelled in hours and minutes. isEmpty decides whether the no-data state
 * is shown, and the help text is set either way.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.reporting.sleeps.DailySleepingReport;
import au.com.melridex.android.babyfeeding.reporting.sleeps.SleepingReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class SleepsDailySleepDurationReportViewerInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

	private SleepingReportsTopology reportsTopology;

	SleepsDailySleepDurationReportViewerInitializer(Activity context) {
		super(context);

        reportsTopology = new SleepingReportsTopology(context);
	}
	
	public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();

        // The reports come from the topology by day count alone, with no explicit dates.
        List<DailySleepingReport> sleepingReports = reportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());

		// Reverses the list in place, and that order becomes the left-to-right order of the X
		// indices.
		Collections.reverse(sleepingReports);

		// If every day has 0 slept milliseconds, or there are no days, the no-data state is shown.
		if (isEmpty(sleepingReports)) {
			reportViewerPageAdapter.initializeNoData();
		}
		else {
			final LinkedList<DataPoint<Integer, Long>> paddedData = new LinkedList<DataPoint<Integer, Long>>();

			int dayPosition = 0;
			for (DailySleepingReport report : sleepingReports) {
				long milliseconds = report.getMilliseconds();

				// Slept time is plotted in raw milliseconds; for example, 8 hours is a Y value of
				// 28800000.
				paddedData.add(new DataPoint<Integer, Long>(dayPosition, milliseconds));
                // The average is accumulated from the same millisecond values as the data series.
                addAverageData(dayPosition, milliseconds);
				dayPosition++;
			}

			final SimpleDataAdapter<Integer, Long> dataAdapter = new SimpleDataAdapter<Integer, Long>();

			for (DataPoint<Integer, Long> dataPoint : paddedData) {
				dataAdapter.add(dataPoint);
			}

            Series dataSeries = createSeries(timeFrame, "#ff6ec928");
            dataSeries.setDataAdapter(dataAdapter);

            // The averages series is built here and added right after the data series, so the data
            // series is added first.
            Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(dataSeries);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The axis is fixed at one day in milliseconds, whatever the peak. 86400000 fits in an
            // int, so the intValue call for labels keeps ticks up to that maximum.
            reportViewerPageAdapter.initializeYAxis(86400000, new ShinobiChartLabelFormatter() {
			    @Override
			    public String getFormattedString(Double value) {
				    return GraphStringFormatter.getHourAndMinutesLabelFromMilliseconds(value.intValue(), context);
			    }
		    });
		}

		String helpMessage = context.getString(R.string.new_reports_activity_help_explained_sleep_daily_slept_duration);
		helpMessage = MessageFormat.format(helpMessage, ReportType.SLEEP_DAILY_SLEPT_DURATION.getLabel(context));
		reportViewerPageAdapter.setExplanationText(helpMessage);
	}

	/**
	 * Returns true when no day has a slept value above 0; a list with no items also returns true.
	 */
	private boolean isEmpty(List<DailySleepingReport> sleepingReports) {
		boolean isEmpty = true;
		for (DailySleepingReport report : sleepingReports) {
			if (report.getMilliseconds() > 0) {
				isEmpty = false;
				break;
			}
		}
		return isEmpty;
	}
}
