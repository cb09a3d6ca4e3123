/*
 * Fills a ShinobiChart with head-size growth curves for the primary baby and sets the activity's
 * title to match. The constructor builds the registries and the data factory from the activity.
 * run then works out the reference date and length unit once and passes them to each series
 * builder. Five reference curves come from the factory's 5, 25, 50, 75 and 95 percent tables, and
 * a green vertical marker shows today's age. The baby's own measurements are added last, and only
 * when at least one is positive. Every series has no fill and hidden points; all are one unit wide
 * except the baby's line, which is two.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.graphics.Color;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.growth.GrowthHeadData;
import au.com.melridex.android.babyfeeding.growth.GrowthHeadDataFactory;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;

import org.joda.time.DateTime;

public class PopulateGrowthHeadShinobiGraphThread {

    private final GraphActivity activity;
    private final ShinobiChart shinobiChart;

    /**
     * Both registries and the factory are built once in the constructor and read again on each run
     * call.
     */
    private BabyRegistry babyRegistry;
    private ApplicationPropertiesRegistry registry;

    private GrowthHeadDataFactory dataFactory;

    /**
     * Only stores references and builds helpers; nothing is added to the chart until run is
     * called.
     */
    public PopulateGrowthHeadShinobiGraphThread(GraphActivity activity, ShinobiChart shinobiChart) {
        this.activity = activity;
        this.shinobiChart = shinobiChart;

        babyRegistry = new BabyRegistryImpl(activity);
        registry = new ApplicationPropertiesRegistryImpl(activity);

        dataFactory = new GrowthHeadDataFactory(activity);
    }

	/**
	 * Adds six or seven series to the chart, then sets the title. Nothing here clears the chart
	 * first, so a second call adds every series again.
	 */
	public void run() {
        Baby baby = babyRegistry.getPrimary();
        // A stored due date wins; the baby's date of birth is used only when none is stored. Every
        // day count on the chart, including the now marker and the baby's points, is measured from
        // this one reference date.
        BabyDateOfBirth babyDateOfBirth = registry.getDueDate();
        if (babyDateOfBirth == null) {
            babyDateOfBirth = baby.getBabyDateOfBirth();
        }
        // The unit is read once and passed to every builder, so the reference curves, the marker
        // span and the baby's points all share the same unit.
        GrowthLengthUnitType growthLengthUnitType = registry.loadGrowthLengthUnitType();

        // Each reference curve uses the primary baby's gender to choose values from its table.
        shinobiChart.addSeries(creat5PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(create25PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(create50PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(create75PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(create95PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(createNowSeries(growthLengthUnitType, babyDateOfBirth));

        // This is null when no record has a positive head size, and a null series is not added to
        // the chart.
        LineSeries babyData = createRealData(babyDateOfBirth, growthLengthUnitType);
        if (babyData != null) {
            shinobiChart.addSeries(babyData);
        }

        String titleUnformatted = activity.getString(R.string.growth_chart_graph_bold_title_head);
        // Argument 0 of the string resource is the gender label and argument 1 is the growth chart
        // standard label.
        String title = MessageFormat.format(titleUnformatted, baby.getGender().getLabel(), registry.getGrowthChartStandardType().getLabel(activity));
        activity.getTitleView().setText(title);
    }

    /**
     * Turns the activity's growth records into points of days old against head size. For example,
     * a record measured 42 days after the reference date with head 38.2 gives the point (42,
     * 38.2).
     */
    private LineSeries createRealData(BabyDateOfBirth babyDateOfBirth, GrowthLengthUnitType unitType) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthRecord record : activity.getGrowthRecords()) {
            int daysOld = babyDateOfBirth.getDaysOld(new DateTime(record.getMeasurementTime()));
            // The head value is read already in the chosen unit; zero or negative values are
            // skipped, so such records leave no point.
            double headSize = record.getHead(unitType).doubleValue();

            if (headSize > 0) {
                dataAdapter.add(new DataPoint<Integer, Double>(daysOld, headSize));
            }
        }

        // Returning null rather than an empty series lets run skip the series entirely.
        if (dataAdapter.isEmpty()) {
            return null;
        }

        // The baby's line uses its own colour and width 2, against width 1 for the reference
        // curves, so it stands apart.
        LineSeries lineSeries = new LineSeries();
        ((LineSeriesStyle) lineSeries.getStyle()).setFillStyle(SeriesStyle.FillStyle.NONE);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineColor(GraphConstants.SERIES_COLOR_BABY);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineWidth(2f);
        ((LineSeriesStyle) lineSeries.getStyle()).getPointStyle().setPointsShown(false);

        lineSeries.setDataAdapter(dataAdapter);

        return lineSeries;
    }

    // vertical marker at the baby's current age
    private LineSeries createNowSeries(GrowthLengthUnitType unitType, BabyDateOfBirth babyDateOfBirth) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        // The day count runs from the reference date to the current moment. Both points share this
        // x value, so together they form a vertical segment.
        int daysOld = babyDateOfBirth.getDaysOld(new DateTime());

        double max;
        double min;
        // CM uses a span of 30 to 54, and any other unit falls to the default span of 12 to 22.
        // For example, at 90 days in CM the points are (90, 30) and (90, 54).
        switch (unitType) {
            case CM : {
                max = 54;
                min = 30;
                break;
            }

            default: {
                max = 22;
                min = 12;
            }
        }

        // min is added before max, and the line is drawn between these two points only.
        dataAdapter.add(new DataPoint<Integer, Double>(daysOld, min));
        dataAdapter.add(new DataPoint<Integer, Double>(daysOld, max));

        LineSeries lineSeries = new LineSeries();
        ((LineSeriesStyle) lineSeries.getStyle()).setFillStyle(SeriesStyle.FillStyle.NONE);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineColor(Color.GREEN);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) lineSeries.getStyle()).getPointStyle().setPointsShown(false);

        lineSeries.setDataAdapter(dataAdapter);

        return lineSeries;
    }

    /**
     * Adds one point per entry of the factory's 5 percent table, using the entry's own day count
     * and its value for the given unit and gender, in the order the table returns them.
     */
    private LineSeries creat5PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeadData data : dataFactory.getHead5Percent()) {
            int daysOld = data.getDaysOld();
            double headSize = data.getValue(unitType, babyGender);
            dataAdapter.add(new DataPoint<Integer, Double>(daysOld, headSize));
        }

        LineSeries lineSeries = new LineSeries();
        ((LineSeriesStyle) lineSeries.getStyle()).setFillStyle(SeriesStyle.FillStyle.NONE);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineColor(GraphConstants.SERIES_COLOR_5);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) lineSeries.getStyle()).getPointStyle().setPointsShown(false);

        lineSeries.setDataAdapter(dataAdapter);

        return lineSeries;
    }

    /**
     * Same steps as the 5 percent builder, but reading the 25 percent table and coloured
     * SERIES_COLOR_25.
     */
    private LineSeries create25PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeadData data : dataFactory.getHead25Percent()) {
            int daysOld = data.getDaysOld();
            double weight = data.getValue(unitType, babyGender);
            dataAdapter.add(new DataPoint<Integer, Double>(daysOld, weight));
        }

        LineSeries lineSeries = new LineSeries();
        ((LineSeriesStyle) lineSeries.getStyle()).setFillStyle(SeriesStyle.FillStyle.NONE);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineColor(GraphConstants.SERIES_COLOR_25);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) lineSeries.getStyle()).getPointStyle().setPointsShown(false);

        lineSeries.setDataAdapter(dataAdapter);

        return lineSeries;
    }

    /**
     * Same steps, reading the 50 percent table and coloured SERIES_COLOR_50.
     */
    private LineSeries create50PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeadData data : dataFactory.getHead50Percent()) {
            int daysOld = data.getDaysOld();
            double weight = data.getValue(unitType, babyGender);
            dataAdapter.add(new DataPoint<Integer, Double>(daysOld, weight));
        }

        LineSeries lineSeries = new LineSeries();
        ((LineSeriesStyle) lineSeries.getStyle()).setFillStyle(SeriesStyle.FillStyle.NONE);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineColor(GraphConstants.SERIES_COLOR_50);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) lineSeries.getStyle()).getPointStyle().setPointsShown(false);

        lineSeries.setDataAdapter(dataAdapter);

        return lineSeries;
    }

    /**
     * Same steps, reading the 75 percent table and coloured SERIES_COLOR_75.
     */
    private LineSeries create75PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeadData data : dataFactory.getHead75Percent()) {
            int daysOld = data.getDaysOld();
            double weight = data.getValue(unitType, babyGender);
            dataAdapter.add(new DataPoint<Integer, Double>(daysOld, weight));
        }

        LineSeries lineSeries = new LineSeries();
        ((LineSeriesStyle) lineSeries.getStyle()).setFillStyle(SeriesStyle.FillStyle.NONE);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineColor(GraphConstants.SERIES_COLOR_75);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) lineSeries.getStyle()).getPointStyle().setPointsShown(false);

        lineSeries.setDataAdapter(dataAdapter);

        return lineSeries;
    }

    /**
     * Same steps, reading the 95 percent table and coloured SERIES_COLOR_95.
     */
    private LineSeries create95PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeadData data : dataFactory.getHead95Percent()) {
            int daysOld = data.getDaysOld();
            double weight = data.getValue(unitType, babyGender);
            dataAdapter.add(new DataPoint<Integer, Double>(daysOld, weight));
        }

        LineSeries lineSeries = new LineSeries();
        ((LineSeriesStyle) lineSeries.getStyle()).setFillStyle(SeriesStyle.FillStyle.NONE);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineColor(GraphConstants.SERIES_COLOR_95);
        ((LineSeriesStyle) lineSeries.getStyle()).setLineWidth(1f);
        ((LineSeriesStyle) lineSeries.getStyle()).getPointStyle().setPointsShown(false);

        lineSeries.setDataAdapter(dataAdapter);

        return lineSeries;
    }

}
