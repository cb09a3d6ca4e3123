/*
 * Fills a ShinobiChart with length growth curves for the primary baby and sets the activity's
 * title to match. The constructor builds the registries and the height data factory from the
 * activity. run then works out the reference date and length unit once and hands them to each
 * series builder. Five reference curves are taken from the factory's tables, a green vertical
 * marker shows today's age, and the baby's own height points are added last when any are positive.
 * All series have no fill and hidden points; the baby's line is width 2 and the rest are width 1.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.graphics.Color;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.growth.GrowthHeightData;
import au.com.melridex.android.babyfeeding.growth.GrowthHeightDataFactory;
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

public class PopulateGrowthHeightShinobiGraphThread {

    private final GraphActivity activity;
    private final ShinobiChart shinobiChart;

    /**
     * Both registries and the factory are built once in the constructor and reused on every run
     * call.
     */
    private BabyRegistry babyRegistry;
    private ApplicationPropertiesRegistry registry;

    private GrowthHeightDataFactory dataFactory;

    /**
     * Only stores references and builds helpers; the chart is not touched until run.
     */
    public PopulateGrowthHeightShinobiGraphThread(GraphActivity activity, ShinobiChart shinobiChart) {
        this.activity = activity;
        this.shinobiChart = shinobiChart;

        babyRegistry = new BabyRegistryImpl(activity);
        registry = new ApplicationPropertiesRegistryImpl(activity);

        dataFactory = new GrowthHeightDataFactory(activity);
    }

    /**
     * Adds six or seven series to the chart, then sets the title. The chart is not cleared here,
     * so a second call adds every series again.
     */
    public void run() {
        Baby baby = babyRegistry.getPrimary();
        // A stored due date wins over the baby's date of birth. All day counts on this chart, from
        // the marker and the baby's points, are measured from that single reference.
        BabyDateOfBirth babyDateOfBirth = registry.getDueDate();
        if (babyDateOfBirth == null) {
            babyDateOfBirth = baby.getBabyDateOfBirth();
        }
        // The unit is read once and shared by all builders, so reference values, marker span and
        // baby points line up in one unit.
        GrowthLengthUnitType growthLengthUnitType = registry.loadGrowthLengthUnitType();

        // Each reference curve uses the primary baby's gender to select its values.
        shinobiChart.addSeries(creat5PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(create25PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(create50PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(create75PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(create95PercentSeries(growthLengthUnitType, baby.getGender()));
        shinobiChart.addSeries(createNowSeries(growthLengthUnitType, babyDateOfBirth));

        // This is null when no record has a positive height, and a null series is left off the
        // chart.
        LineSeries babyData = createRealData(babyDateOfBirth, growthLengthUnitType);
        if (babyData != null) {
            shinobiChart.addSeries(babyData);
        }

        String titleUnformatted = activity.getString(R.string.growth_chart_graph_bold_title_height);
        // Argument 0 of the string resource is the gender label and argument 1 is the growth chart
        // standard label.
        String title = MessageFormat.format(titleUnformatted, baby.getGender().getLabel(), registry.getGrowthChartStandardType().getLabel(activity));
        activity.getTitleView().setText(title);
    }

    /**
     * Turns the activity's growth records into points of days old against height. For example, a
     * record taken 120 days after the reference date with height 63.5 gives the point (120, 63.5).
     */
    private LineSeries createRealData(BabyDateOfBirth babyDateOfBirth, GrowthLengthUnitType unitType) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthRecord record : activity.getGrowthRecords()) {
            int daysOld = babyDateOfBirth.getDaysOld(new DateTime(record.getMeasurementTime()));
            // The height is read already in the chosen unit; zero or negative values are skipped,
            // so such records add no point.
            double lengthSize = record.getHeight(unitType).doubleValue();

            if (lengthSize > 0) {
                dataAdapter.add(new DataPoint<Integer, Double>(daysOld, lengthSize));
            }
        }

        // Returning null instead of an empty series lets run leave it off the chart.
        if (dataAdapter.isEmpty()) {
            return null;
        }

        // Width 2 and its own colour set the baby's line apart from the width 1 reference curves.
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
        // Days from the reference date to now. Both points use this x value, which makes the
        // series a vertical segment.
        int daysOld = babyDateOfBirth.getDaysOld(new DateTime());

        double max;
        double min;
        // CM uses a span of 40 to 110, and any other unit falls to the default span of 15 to 45.
        // For example, at 200 days in CM the points are (200, 40) and (200, 110).
        switch (unitType) {
            case CM : {
                max = 110;
                min = 40;
                break;
            }

            default: {
                max = 45;
                min = 15;
            }
        }

        // Only these two points exist, from min up to max, at the same day count.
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
     * Adds one point per entry of getLength5Percent, using the entry's own day count and its value
     * for the given unit and gender, kept in the order the factory returns them.
     */
    private LineSeries creat5PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeightData data : dataFactory.getLength5Percent()) {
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
     * Same steps as the builder above, reading getWeight25Percent from the height factory and
     * coloured SERIES_COLOR_25.
     */
    private LineSeries create25PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeightData data : dataFactory.getWeight25Percent()) {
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
     * Same steps, reading getWeight50Percent and coloured SERIES_COLOR_50.
     */
    private LineSeries create50PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeightData data : dataFactory.getWeight50Percent()) {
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
     * Same steps, reading getWeight75Percent and coloured SERIES_COLOR_75.
     */
    private LineSeries create75PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeightData data : dataFactory.getWeight75Percent()) {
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
     * Same steps, reading getWeight95Percent and coloured SERIES_COLOR_95.
     */
    private LineSeries create95PercentSeries(GrowthLengthUnitType unitType, BabyGender babyGender) {
        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (GrowthHeightData data : dataFactory.getWeight95Percent()) {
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
