/*
 * Builds a chart of daily bottle totals with an averages series for the selected time frame.
 * doSpecificInitialization fetches the per-day totals and reverses them. Each day becomes a point
 * at its list index and is also passed to addAverageData. The page then receives the totals series
 * and the series from createAveragesSeries, with the Y axis sized to the highest day.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleQuantity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class BottleDailyQuantitiesReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

	private BottleReportsTopology reportsTopology;

	BottleDailyQuantitiesReportViewInitializer(Activity context) {
		super(context);
		this.reportsTopology = new BottleReportsTopologyImpl(context);
	}

	@Override
	public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
		final SelectedTimeFrame selectedTimeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
		List<DailyBottleQuantity> dailyBottleQuantities;
		
		dailyBottleQuantities = reportsTopology.getDailyQuantitiesFor(new DateTime().minusDays(selectedTimeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
		// Reverses the returned list in place so that its former last entry is at index 0. This
		// gives the same day-to-x mapping as the other bottle reports, which count x down from the
		// list size.
		Collections.reverse(dailyBottleQuantities);

		// Totals are truncated with intValue, so days that each total less than one unit, or an
		// empty list, produce the no-data state.
		if (this.isEmpty(dailyBottleQuantities)) {
			reportViewerPageAdapter.initializeNoData();
		} else {
			final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();
			final String unit = bottleMeasurementType.getUnit();

			double maxYValue = 0;

			LinkedList<DataPoint<Integer, Double>> datas = new LinkedList<>();

			for (int dayPosition = 0; dayPosition < dailyBottleQuantities.size(); dayPosition++) {
				DailyBottleQuantity dailyQuantity = dailyBottleQuantities.get(dayPosition);
				double bottleQuantityAmount = dailyQuantity.getQuantity().getQuantity().doubleValue();

				// The peak is later cast to int for the Y axis, so 180.5 becomes 180.
				if (bottleQuantityAmount > maxYValue) {
					maxYValue = bottleQuantityAmount;
				}

				datas.add(new DataPoint<>(dayPosition, bottleQuantityAmount));
				// Every point is handed to addAverageData before createAveragesSeries builds the
				// averages series below, so that call has to stay after this loop.
				addAverageData(dayPosition, bottleQuantityAmount);
			}


			SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<>();
			for (DataPoint<Integer,Double> dataPoint : datas) {
				dataAdapter.add(dataPoint);
			}

			Series bottleSeries = createSeries(selectedTimeFrame, "#FF9933");

			bottleSeries.setDataAdapter(dataAdapter);

			Series averageSeries = createAveragesSeries(selectedTimeFrame);

			reportViewerPageAdapter.addSeries(bottleSeries);
			reportViewerPageAdapter.addSeries(averageSeries);

			configureXAxisForDailyGranularity(reportViewerPageAdapter, selectedTimeFrame);

			reportViewerPageAdapter.initializeYAxis((int)maxYValue, new ShinobiChartLabelFormatter() {
				@Override
				public String getFormattedString(Double value) {
					// Labels convert the axis value back into a BottleQuantity in the stored
					// measurement type, so they display like bottle entries, followed by the unit.
					BottleQuantity bottleQuantity = BottleQuantity.valueOf(Double.toString(value), bottleMeasurementType.getMeasurementType());
					return bottleQuantity.getDisplayableQuantity() + " " + unit;
				}
			});
		}
		
		String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_bottle_quantities1);
		rawHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.BOTTLE_QUANTITIES.getLabel(context));
		// The second help paragraph is appended after two HTML line breaks and is not passed
		// through MessageFormat.
		rawHelpMessage += "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_bottle_quantities2);
		
		reportViewerPageAdapter.setExplanationText(rawHelpMessage);
	}

	private boolean isEmpty(List<DailyBottleQuantity> dailyBottleQuantities) {
		boolean empty = true;
		
		for (DailyBottleQuantity dailyBottleQuantity : dailyBottleQuantities) {
			if (dailyBottleQuantity.getQuantity().getQuantity().intValue() != 0) {
				empty = false;
				break;
			}
		}		
		
		return empty;
	}

}
