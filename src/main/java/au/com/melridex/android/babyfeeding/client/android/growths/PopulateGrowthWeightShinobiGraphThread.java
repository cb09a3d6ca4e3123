/*
 * Builds the weight growth chart for the primary baby by adding line series to the given chart and
 * then setting the activity's title. run fetches the baby, the reference date and the weight unit,
 * then adds series in this order: the 5th, 25th, 50th, 75th and 95th percentile curves from
 * GrowthWeightDataFactory, a vertical "today" marker, and finally the baby's own measurements when
 * at least one is usable. Every series uses the same x axis, days since the reference date, and
 * plots weights in the unit loaded from the application properties. run is a plain method: the
 * class does not extend Thread, so whichever code calls run decides which thread does the work.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.graphics.Color;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightData;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightDataFactory;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.PointStyle;
import com.rentavan.charts.SeriesStyle.FillStyle;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.List;

import org.joda.time.DateTime;

public class PopulateGrowthWeightShinobiGraphThread {
	
	private final GraphActivity activity;
	
	private final ShinobiChart shinobiChart;
	
	/**
	 * Constructed from the activity in the constructor; run uses it only to look up the primary
	 * baby.
	 */
	private BabyRegistry babyRegistry;
	
	/**
	 * Application properties supply the due date, the weight unit and the growth chart standard
	 * shown in the title.
	 */
	private ApplicationPropertiesRegistry registry;
	
	/**
	 * Supplies the percentile reference tables, each a list of entries keyed by days old.
	 */
	private GrowthWeightDataFactory growthWeightDataFactory;
	
	public PopulateGrowthWeightShinobiGraphThread(GraphActivity activity,ShinobiChart shinobiChart) {
		this.activity = activity;
		this.shinobiChart = shinobiChart;
		this.babyRegistry = new BabyRegistryImpl(activity);
		this.registry = new ApplicationPropertiesRegistryImpl(activity);
		this.growthWeightDataFactory = new GrowthWeightDataFactory(activity);
	}
	
	public void run() {
		Baby baby = babyRegistry.getPrimary();
		// A stored due date takes priority over the baby's date of birth, so every x value is
		// counted from the due date when one is set.
		BabyDateOfBirth babyDateOfBirth = registry.getDueDate();
		if (babyDateOfBirth == null) {
			babyDateOfBirth = baby.getBabyDateOfBirth();
		}
		
		// The unit is loaded once and passed to every series builder, so the reference curves, the
		// marker height and the baby's points all share one scale.
		GrowthWeightUnitType growthWeightUnitType = registry.loadGrowthWeightUnitType();
		
		shinobiChart.addSeries(createWeight5PercentSeries(growthWeightUnitType,baby.getGender()));
		shinobiChart.addSeries(createWeight25PercentSeries(growthWeightUnitType,baby.getGender()));
		shinobiChart.addSeries(createWeight50PercentSeries(growthWeightUnitType,baby.getGender()));
		shinobiChart.addSeries(createWeight75PercentSeries(growthWeightUnitType,baby.getGender()));
		shinobiChart.addSeries(createWeight95PercentSeries(growthWeightUnitType,baby.getGender()));
		shinobiChart.addSeries(createNowSeries(growthWeightUnitType,babyDateOfBirth));
		// createRealData returns null when no record has a positive weight, so the chart can end
		// up with only the reference curves and the marker.
		LineSeries lineSeries = createRealData(babyDateOfBirth,growthWeightUnitType);
		if (lineSeries != null ) {
			shinobiChart.addSeries(lineSeries);
		}
		
		String boldTitle = activity.getString(R.string.growth_chart_graph_bold_title_weight);
		
		// The format string receives the gender label as argument 0 and the chart standard label
		// as argument 1.
		String labelBoldTitle = MessageFormat.format(boldTitle, baby.getGender().getLabel(),registry.getGrowthChartStandardType().getLabel(activity));
		
		activity.getTitleView().setText(labelBoldTitle);
	}

	/**
	 * Turns the activity's growth records into one thick line of points at (days since reference
	 * date, weight in the chosen unit).
	 */
	private LineSeries createRealData(BabyDateOfBirth babyDateOfBirth, GrowthWeightUnitType growthWeightUnitType) {

		SimpleDataAdapter<Integer, Double> dataPoints = new SimpleDataAdapter<Integer, Double>();
		List<GrowthRecord> growthRecords = activity.getGrowthRecords();
		for (GrowthRecord growthRecord : growthRecords) {
			// A record measured 30 days after the reference date with a weight of 4200 in the
			// chosen unit becomes the point (30, 4200.0).
			int daysOld = babyDateOfBirth.getDaysOld(new DateTime(growthRecord.getMeasurementTime()));
			double weight = growthRecord.getWeight(growthWeightUnitType).doubleValue();
			// Records whose weight is zero or negative are skipped, so only positive weights are
			// plotted.
			if (weight > 0 ) {
				DataPoint<Integer, Double> dataPoint = new DataPoint<Integer, Double>(daysOld, weight);
				dataPoints.add(dataPoint);
			}
		}
		
		// Returning null instead of an empty series lets run skip adding it.
		if (dataPoints.isEmpty()) {
			return null;
		}
		
		LineSeries lineSeries = new LineSeries();
		LineSeriesStyle seriesStyle = (LineSeriesStyle) lineSeries.getStyle();
		seriesStyle.setFillStyle(FillStyle.NONE);
		// This line is 2.0 wide while every other series is 1.0, which sets the baby's data apart
		// from the reference curves.
		seriesStyle.setLineColor(GraphConstants.SERIES_COLOR_BABY);
		seriesStyle.setLineWidth(2.0f);
		PointStyle pointStyle = seriesStyle.getPointStyle();
		pointStyle.setPointsShown(false);
		lineSeries.setDataAdapter(dataPoints);
		return lineSeries;
	}
	
	/**
	 * Draws a vertical line at the baby's current age, measured from the same reference date as
	 * the measurements.
	 */
	private LineSeries createNowSeries(GrowthWeightUnitType growthWeightUnitType,BabyDateOfBirth babyDateOfBirth) {
		SimpleDataAdapter<Integer, Double> dataPoints = new SimpleDataAdapter<Integer, Double>();
		// getDaysOld is called with the current time, so the marker's position changes on each
		// call.
		int daysOld = babyDateOfBirth.getDaysOld(new DateTime());
		
		double maxWeight = 0;
		// The marker's top is fixed per unit: 20000 for G and 700 for every other unit type. For
		// example, at 45 days old in G the points are (45, 0) and (45, 20000).
		switch(growthWeightUnitType) {
		case G:
			maxWeight = 20000;
			break;
		default:
			maxWeight = 700;
			break;	
		}
		
		DataPoint<Integer, Double> dataPoint1 = new DataPoint<Integer, Double>(daysOld, 0.0d);
		DataPoint<Integer, Double> dataPoint2 = new DataPoint<Integer, Double>(daysOld, maxWeight);
		dataPoints.add(dataPoint1);
		dataPoints.add(dataPoint2);
		
		LineSeries lineSeries = new LineSeries();
		LineSeriesStyle seriesStyle = (LineSeriesStyle) lineSeries.getStyle();
		seriesStyle.setFillStyle(FillStyle.NONE);
		seriesStyle.setLineColor(Color.GREEN);
		seriesStyle.setLineWidth(1.0f);
		PointStyle pointStyle = seriesStyle.getPointStyle();
		pointStyle.setPointsShown(false);
		
		lineSeries.setDataAdapter(dataPoints);
		return lineSeries;
	}
	
	/**
	 * The percentile builders differ only in the factory list they read and the line colour, and
	 * all share the same local variable names.
	 */
	private LineSeries createWeight5PercentSeries(GrowthWeightUnitType growthWeightUnitType,BabyGender gender) {
		SimpleDataAdapter<Integer, Double> dataPoints = new SimpleDataAdapter<Integer, Double>();
		List<GrowthWeightData> weightHeightNinetyFivePercent = growthWeightDataFactory.getWeightFivePercent();
		for (GrowthWeightData height : weightHeightNinetyFivePercent) {
			int daysOld = height.getDaysOld();
			// The y value depends on both unit and gender, so a single factory table serves both
			// genders.
			DataPoint<Integer, Double> dataPoint = new DataPoint<Integer, Double>(daysOld, height.getValue(growthWeightUnitType, gender));
			dataPoints.add(dataPoint);
		}
		
		LineSeries lineSeries = new LineSeries();
		LineSeriesStyle seriesStyle = (LineSeriesStyle) lineSeries.getStyle();
		seriesStyle.setFillStyle(FillStyle.NONE);
		seriesStyle.setLineColor(GraphConstants.SERIES_COLOR_5);
		seriesStyle.setLineWidth(1.0f);
		PointStyle pointStyle = seriesStyle.getPointStyle();
		pointStyle.setPointsShown(false);
		
		lineSeries.setDataAdapter(dataPoints);
		return lineSeries;
	}
	
	private LineSeries createWeight25PercentSeries(GrowthWeightUnitType growthWeightUnitType,BabyGender gender) {
		SimpleDataAdapter<Integer, Double> dataPoints = new SimpleDataAdapter<Integer, Double>();
		// Despite the shared variable name, this list comes from getWeight25Percent.
		List<GrowthWeightData> weightHeightNinetyFivePercent = growthWeightDataFactory.getWeight25Percent();
		for (GrowthWeightData height : weightHeightNinetyFivePercent) {
			int daysOld = height.getDaysOld();
			DataPoint<Integer, Double> dataPoint = new DataPoint<Integer, Double>(daysOld, height.getValue(growthWeightUnitType, gender));
			dataPoints.add(dataPoint);
		}
		
		LineSeries lineSeries = new LineSeries();
		LineSeriesStyle seriesStyle = (LineSeriesStyle) lineSeries.getStyle();
		seriesStyle.setFillStyle(FillStyle.NONE);
		seriesStyle.setLineColor(GraphConstants.SERIES_COLOR_25);
		seriesStyle.setLineWidth(1.0f);
		PointStyle pointStyle = seriesStyle.getPointStyle();
		pointStyle.setPointsShown(false);
		
		lineSeries.setDataAdapter(dataPoints);
		return lineSeries;
	}
	
	private LineSeries createWeight50PercentSeries(GrowthWeightUnitType growthWeightUnitType,BabyGender gender) {
		SimpleDataAdapter<Integer, Double> dataPoints = new SimpleDataAdapter<Integer, Double>();
		// Despite the shared variable name, this list comes from getWeight50Percent.
		List<GrowthWeightData> weightHeightNinetyFivePercent = growthWeightDataFactory.getWeight50Percent();
		for (GrowthWeightData height : weightHeightNinetyFivePercent) {
			int daysOld = height.getDaysOld();
			DataPoint<Integer, Double> dataPoint = new DataPoint<Integer, Double>(daysOld, height.getValue(growthWeightUnitType, gender));
			dataPoints.add(dataPoint);
		}
		
		LineSeries lineSeries = new LineSeries();
		LineSeriesStyle seriesStyle = (LineSeriesStyle) lineSeries.getStyle();
		seriesStyle.setFillStyle(FillStyle.NONE);
		seriesStyle.setLineColor(GraphConstants.SERIES_COLOR_50);
		seriesStyle.setLineWidth(1.0f);
		PointStyle pointStyle = seriesStyle.getPointStyle();
		pointStyle.setPointsShown(false);
		
		lineSeries.setDataAdapter(dataPoints);
		return lineSeries;
	}
	
	private LineSeries createWeight75PercentSeries(GrowthWeightUnitType growthWeightUnitType,BabyGender gender) {
		SimpleDataAdapter<Integer, Double> dataPoints = new SimpleDataAdapter<Integer, Double>();
		// Despite the shared variable name, this list comes from getWeight75Percent.
		List<GrowthWeightData> weightHeightNinetyFivePercent = growthWeightDataFactory.getWeight75Percent();
		for (GrowthWeightData height : weightHeightNinetyFivePercent) {
			int daysOld = height.getDaysOld();
			DataPoint<Integer, Double> dataPoint = new DataPoint<Integer, Double>(daysOld, height.getValue(growthWeightUnitType, gender));
			dataPoints.add(dataPoint);
		}
		
		LineSeries lineSeries = new LineSeries();
		LineSeriesStyle seriesStyle = (LineSeriesStyle) lineSeries.getStyle();
		seriesStyle.setFillStyle(FillStyle.NONE);
		seriesStyle.setLineColor(GraphConstants.SERIES_COLOR_75);
		seriesStyle.setLineWidth(1.0f);
		PointStyle pointStyle = seriesStyle.getPointStyle();
		pointStyle.setPointsShown(false);
		
		lineSeries.setDataAdapter(dataPoints);
		return lineSeries;
	}
	
	private LineSeries createWeight95PercentSeries(GrowthWeightUnitType growthWeightUnitType,BabyGender gender) {
		SimpleDataAdapter<Integer, Double> dataPoints = new SimpleDataAdapter<Integer, Double>();
		// Each point uses the table entry's own days old, so the curve covers exactly the ages the
		// table holds.
		List<GrowthWeightData> weightHeightNinetyFivePercent = growthWeightDataFactory.getWeightNinetyFivePercent();
		for (GrowthWeightData height : weightHeightNinetyFivePercent) {
			int daysOld = height.getDaysOld();
			DataPoint<Integer, Double> dataPoint = new DataPoint<Integer, Double>(daysOld, height.getValue(growthWeightUnitType, gender));
			dataPoints.add(dataPoint);
		}
		
		LineSeries lineSeries = new LineSeries();
		LineSeriesStyle seriesStyle = (LineSeriesStyle) lineSeries.getStyle();
		seriesStyle.setFillStyle(FillStyle.NONE);
		seriesStyle.setLineColor(GraphConstants.SERIES_COLOR_95);
		seriesStyle.setLineWidth(1.0f);
		PointStyle pointStyle = seriesStyle.getPointStyle();
		pointStyle.setPointsShown(false);
		
		lineSeries.setDataAdapter(dataPoints);
		return lineSeries;
	}

}
