/*
 * Charts daily bottle totals against daily solids totals on one shared Y axis for the selected
 * time frame. doSpecificInitialization works out a combined unit suffix, then builds the bottle
 * series and the solids series, each from its own reports topology over the same date formula.
 * Both builders raise the maxQuantity field. That field chooses between the no-data state and a
 * chart whose Y axis is sized to the higher of the two peaks.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleQuantity;
import au.com.melridex.android.babyfeeding.reporting.solids.DailySolidsQuantity;
import au.com.melridex.android.babyfeeding.reporting.solids.SolidsReportsTopology;
import au.com.melridex.android.babyfeeding.utilities.numbers.NumberUtility;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class BottleVsSolidsReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

	private final BottleReportsTopology bottleReportsTopology;
	private SolidsReportsTopology solidsReportsTopology;
	/**
	 * Both series builders raise this value, so it is the peak across bottle and solids. It is
	 * reset at the start of each run.
	 */
	private double maxQuantity;

	BottleVsSolidsReportViewInitializer(Activity context) {
		super(context);
		this.bottleReportsTopology = new BottleReportsTopologyImpl(context);
		this.solidsReportsTopology = new SolidsReportsTopology(context);
		this.maxQuantity = 0;
	}

	@Override
	public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
		final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();
		final SolidsMeasurementType solidsMeasurementType = registry.loadSOlidsMeasurementType();

		final String bottleUnit = bottleMeasurementType.getUnit();
		final String solidUnit = solidsMeasurementType.getLabel();
		final String unit;
		
		// Units are compared as exact strings. Bottle unit "a" with solids label "b" gives the
		// suffix " a/b", while two equal units give " a".
		if (bottleUnit.equals(solidUnit)) {
			unit = " " + bottleUnit;
		} else {
			unit = " " + bottleUnit + "/" + solidUnit;
		}
		
		SelectedTimeFrame selectedTimeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
		// Reset before either builder runs, since both only ever raise it.
		this.maxQuantity = 0;
		
		
		Series bottleSeries = createBottleGraphView(selectedTimeFrame);
		Series solidSeries = createSolidsView(selectedTimeFrame);
		
		// The report is empty only when neither series has a day above zero; this report has no
		// separate isEmpty pass, and here the axes are set up only on the chart branch.
		if (maxQuantity <= 0) {
			reportViewerPageAdapter.initializeNoData();
		} else {
			reportViewerPageAdapter.addSeries(bottleSeries);
			reportViewerPageAdapter.addSeries(solidSeries);
		
			configureXAxisForDailyGranularity(reportViewerPageAdapter, selectedTimeFrame);
			reportViewerPageAdapter.initializeYAxis((int) maxQuantity, new ShinobiChartLabelFormatter() {
				@Override
				public String getFormattedString(Double value) {
					// MathContext(2) keeps two significant digits, not two decimal places, so
					// 123.0 becomes 1.2E+2 and prints as "120" through toPlainString, while 0.456
					// prints as "0.46".
					BigDecimal decimal = new BigDecimal(value, new MathContext(2, RoundingMode.HALF_UP));
					String quantityValue = decimal.toPlainString();
					
					return quantityValue + unit;
				}
			});			
		}
		
		String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_bottle_vs_solids_1);
		rawHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.BOTTLE_VS_SOLIDS.getLabel(context));
		
		reportViewerPageAdapter.setExplanationText(rawHelpMessage);
	}
	
	/**
	 * Points are numbered downward: in a three-day list the first entry gets x=2 and the last gets
	 * x=0, and addFirst leaves them in ascending x order for the adapter.
	 */
	private Series createBottleGraphView(SelectedTimeFrame selectedTimeFrame) {
		final BottleMeasurementType bottleMeasurementType = registry.loadBottleMeasurementType();
		List<DailyBottleQuantity> dailyBottleQuantities = bottleReportsTopology.getDailyQuantitiesFor(new DateTime().minusDays(selectedTimeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

		LinkedList<DataPoint<Integer, Double>> datas = new LinkedList<>();

		int dayPosition = dailyBottleQuantities.size();
		for (DailyBottleQuantity dailyQuantity : dailyBottleQuantities) {
			// Bottle amounts pass through NumberUtility.protectAgainstInfinity before they can
			// raise maxQuantity; solids values do not.
			double bottleQuantityAmount = NumberUtility.protectAgainstInfinity(dailyQuantity.getQuantity().getQuantity().doubleValue());

			if (bottleQuantityAmount > maxQuantity) {
				maxQuantity = bottleQuantityAmount;
			}

			datas.addFirst(new DataPoint<>(dayPosition - 1, bottleQuantityAmount));

			dayPosition--;
		}
		
		SimpleDataAdapter<Integer,Double> dataAdapter = new SimpleDataAdapter<>();
		for (DataPoint<Integer,Double> dataPoint : datas) {
			dataAdapter.add(dataPoint);
		}

		// The series title carries its own unit because the axis labels may show the combined
		// suffix.
		String title = context.getString(R.string.bottle) + " (" + bottleMeasurementType.getUnit() + ")";
		Series bottleSeries = createSeries(selectedTimeFrame, "#FF9933", title);
		bottleSeries.setDataAdapter(dataAdapter);
		
		return bottleSeries;
	}
	
	private Series createSolidsView(SelectedTimeFrame selectedTimeFrame) {
		final SolidsMeasurementType solidsMeasurementType = registry.loadSOlidsMeasurementType();
		// The date range is recomputed from a fresh clock reading, with the same formula as the
		// bottle series.
		List<DailySolidsQuantity> dailySolidsQuantities = solidsReportsTopology.getDailyQuantitiesFor(new DateTime().minusDays(selectedTimeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
		
		String quantityUnit = solidsMeasurementType.getLabel();

		LinkedList<DataPoint<Integer, Double>> quantityDatas = new LinkedList<>();

		int dayPosition = dailySolidsQuantities.size();
		for (DailySolidsQuantity dailySolidsQuantity : dailySolidsQuantities) {
			double quantityValue = dailySolidsQuantity.getQuantity().doubleValue();

			// Solids values share maxQuantity with bottle values, so a solids peak of 300 against
			// a bottle peak of 200 sets the Y axis to 300.
			if (quantityValue > maxQuantity) {
				maxQuantity = quantityValue;
			}

			quantityDatas.addFirst(new DataPoint<>(dayPosition - 1, quantityValue));

			dayPosition--;
		}
		
		SimpleDataAdapter<Integer, Double> quantityDataAdapter = new SimpleDataAdapter<>();
		for (DataPoint<Integer,Double> dataPoint : quantityDatas) {
			quantityDataAdapter.add(dataPoint);
		}

		String title = context.getString(R.string.solids) + " (" + quantityUnit + ")";
		
		Series quantitySeries = createSeries(selectedTimeFrame, "#ff00cc33", title);
		quantitySeries.setDataAdapter(quantityDataAdapter);
		
		return quantitySeries;
	}
	
	@Override
	public List<GraphType> getSupportedGraphTypes() {
		return Arrays.asList(GraphType.LINE);
	}

	@Override
	public boolean isLegendShown() {
		return true;
	}

}
