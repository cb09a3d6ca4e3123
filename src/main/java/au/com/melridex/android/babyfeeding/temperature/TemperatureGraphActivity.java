/*
 * Shows the most recent temperature session as a line chart of readings over time, with three
 * horizontal threshold lines added before the data line. onCreate sets up the banner, the records
 * service and the orientation-dependent chrome. Each onResume re-reads the unit setting, loads the
 * session once on a background thread (loadData), then switches to the UI thread to rebuild the
 * chart (refreshChart). loadData fills the fields that refreshChart reads: the session, its
 * earliest and latest times, and the line and point styling chosen from the session size. Rotation
 * only toggles the banner and a secondary view through initializeScreenOrientation.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.ScreenOrientationHelper;
import au.com.melridex.android.babyfeeding.utilities.UIConfigurator;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.Axis;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.DateRange;
import com.rentavan.charts.DateTimeAxis;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.SupportChartFragment;
import com.rentavan.charts.TickMark;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class TemperatureGraphActivity extends OneScreenDeepActivity {

    private static final int CHART_TITLE_TEXT_SIZE = 14;
    private static final int LABEL_TEXT_SIZE = 10;
    private static final float LINE_WIDTH_LEVELS = 1;
    /**
     * Grey used for the title text, both axis lines and the tick labels.
     */
    private static final int AXIS_COLOR = Color.parseColor("#AAAAAA");

    private ScreenOrientationHelper screenOrientationHelper;

    /**
     * Records of the most recent session, which loadData reads as newest first; null until the
     * first background load, and that null check is what stops later resumes from reloading.
     */
    private List<TemperatureRecord> session;
    private TemperatureRecordsService temperatureRecordsService;
    private TemperatureUnitType temperatureUnitType;

    /**
     * Span of the session set by loadData; refreshChart pads it by 30 minutes on each side to form
     * the x-axis range. When the session is empty, both fall back to the time of loading.
     */
    private Date earliestTemperatureRecordTime;
    private Date latestTemperatureRecordTime;

    private SkinConfigurator skinConfigurator;

    /**
     * Line width and the two point radii for the data series, set by one of the configureLineFor
     * methods according to how many records the session holds.
     */
    private int temperature_graph_line_width;
    private int temperature_graph_point_radius_inside;
    private int temperature_graph_point_radius_outside;

    /**
     * Colour of the data line; whatever loadData picks first, its final lines set it to the fixed
     * green.
     */
    private int lineColor;

    /**
     * Whether the data series draws a marker at each reading; false only for sessions of more than
     * 20 records.
     */
    private boolean pointsShown;

    private int pointColor;

    /**
     * Secondary view that is shown in portrait and hidden in landscape along with the banner.
     */
    private View incidental2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temperature_graph_activity);

        skinConfigurator = new SkinConfigurator(this);
        setupBanner(getText(R.string.temperatureGraphActivity_title).toString());

        temperatureRecordsService = new TemperatureRecordsService(this);
        // Must be looked up before initializeScreenOrientation runs below, because that method
        // sets this view's visibility.
        incidental2 = findViewById(R.id.incidental2);

        // Read here and again on every resume, so the chart follows the current unit setting.
        temperatureUnitType = registry.getTemperatureUnitType();

        screenOrientationHelper = new ScreenOrientationHelper(this);

        int orientation = screenOrientationHelper.getOrientation();
        initializeScreenOrientation(orientation);
    }

    /**
     * Used for sessions of more than 20 records: markers are hidden so that dense data shows as a
     * plain line of width 2.
     */
    private void configureLineForLargeCount() {
        pointsShown = false;
        temperature_graph_line_width = 2;
        temperature_graph_point_radius_inside = 4;
        temperature_graph_point_radius_outside = 6;
    }

    /**
     * Used for 11 to 20 records: markers are shown with small radii and the line is thinned to
     * width 1 so that markers stay distinct.
     */
    private void configureLineForMediumCount() {
        pointsShown = true;
        temperature_graph_line_width = 1;
        temperature_graph_point_radius_inside = 3;
        temperature_graph_point_radius_outside = 4;
    }

    /**
     * Used for 10 or fewer records: markers get the largest radii, since there are few of them to
     * crowd the chart.
     */
    private void configureLineForSmallCount() {
        pointsShown = true;
        temperature_graph_line_width = 2;
        temperature_graph_point_radius_inside = 6;
        temperature_graph_point_radius_outside = 8;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read so that a unit changed while this screen was paused shows in the redrawn chart;
        // refreshChart converts every reading afresh.
        temperatureUnitType = registry.getTemperatureUnitType();
        skinConfigurator.configure();
        // Loading runs off the main thread, but the chart can only be changed on the UI thread, so
        // the redraw is posted back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // Loads only on the first resume; later resumes reuse the cached session and
                // simply redraw it.
                if (session == null) {
                    loadData();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshChart();
                    }
                });
            }
        }.start();
    }

    /**
     * Rebuilds the whole chart on each call. It styles the title and background, drops any axes
     * and series left by an earlier call, then adds a y-axis for the current unit, a time x-axis
     * spanning the session, three threshold lines and the data line. It needs loadData to have run
     * first, because it reads session and the record times.
     */
    private void refreshChart() {
        SupportChartFragment chartFragment = (SupportChartFragment)
                getSupportFragmentManager().findFragmentById(R.graphs.theGraph_shinobi);

        final ShinobiChart shinobiChart = chartFragment.getShinobiChart();

        shinobiChart.getTitleStyle().setTextColor(AXIS_COLOR);
        shinobiChart.getTitleStyle().setTypeface(Typeface.DEFAULT_BOLD);
        shinobiChart.getTitleStyle().setTextSize(CHART_TITLE_TEXT_SIZE);
        shinobiChart.getTitleStyle().setOverlapsChart(false);
        shinobiChart.getTitleStyle().setMargin(2);
        shinobiChart.getTitleStyle().setPadding(2);

        shinobiChart.setLicenseKey(getString(R.string.shinobi_license_key));
        // The page colour is used for the background, the canvas and the plot area, so the chart
        // blends into the current skin.
        int pageBackgroundColor = registry.skin().getSkinConfigFactory().pageBackgroundColor();
        shinobiChart.getStyle().setBackgroundColor(pageBackgroundColor);
        shinobiChart.getStyle().setCanvasBackgroundColor(pageBackgroundColor);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(pageBackgroundColor);

        // remove any existing axes
        Axis<?, ?> currentYAxis = shinobiChart.getYAxis();
        if (currentYAxis != null) {
            shinobiChart.removeYAxis(currentYAxis);
        }

        Axis<?, ?> currentXAxis = shinobiChart.getXAxis();
        if (currentXAxis != null) {
            shinobiChart.removeXAxis(currentXAxis);
        }

        // remove any existing series
        List<Series<?>> seriesToRemove = new ArrayList<Series<?>>();
        for (Series<?> series : shinobiChart.getSeries()) {
            seriesToRemove.add(series);
        }

        for (Series<?> series : seriesToRemove) {
            shinobiChart.removeSeries(series);
        }

        Axis yAxis = createYAxis();
        yAxis.enableGestureZooming(true);
        yAxis.enableGesturePanning(true);
        shinobiChart.setYAxis(yAxis);

        // Padding keeps the first and last points off the axis edges. For example, readings at
        // 10:00 and 12:00 give an axis from 9:30 to 12:30. An empty session gives a one-hour
        // window centred on the time of loading.
        final Date from = new DateTime(earliestTemperatureRecordTime).minusMinutes(30).toDate();
        final Date to = new DateTime(latestTemperatureRecordTime).plusMinutes(30).toDate();

        DateTimeAxis xAxis = new DateTimeAxis(new DateRange(from, to)) {
            @Override
            public String getFormattedString(Date value) {
                String formattedString = super.getFormattedString(value);
                return formattedString;
            }
        };

        long minutesRange = (to.getTime() - from.getTime()) / 1000;

        double minutes = minutesRange * 0.05;

        final int tickCount = (int)minutes;

        // Each tick label shows the date on one line and the 24-hour time on the next.
        xAxis.setLabelFormat(new SimpleDateFormat("MMM d\nHH:mm"));
        xAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);
        xAxis.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.VERTICAL);

        xAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        xAxis.getStyle().getTickStyle().setLabelColor(AXIS_COLOR);
        // This later call replaces the vertical orientation set above, so the labels end up drawn
        // diagonally.
        xAxis.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.DIAGONAL);

        xAxis.getStyle().setLineColor(AXIS_COLOR);
        xAxis.getStyle().setLineWidth(LINE_WIDTH_LEVELS);

        xAxis.enableGestureZooming(true);
        xAxis.enableGesturePanning(true);

        shinobiChart.setXAxis(xAxis);

        LineSeries dataSeries = new LineSeries();
        LineSeriesStyle lineStyle = (LineSeriesStyle) dataSeries.getStyle();

        lineStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
        lineStyle.setLineColor(lineColor);
        lineStyle.setLineWidth(temperature_graph_line_width);
        lineStyle.getPointStyle().setPointsShown(pointsShown);
        // Each marker is an inner dot in pointColor inside an outer ring in the page background
        // colour, which separates the dot from the line passing through it.
        lineStyle.getPointStyle().setColor(pageBackgroundColor);
        lineStyle.getPointStyle().setRadius(temperature_graph_point_radius_outside);
        lineStyle.getPointStyle().setInnerRadius(temperature_graph_point_radius_inside);
        lineStyle.getPointStyle().setInnerColor(pointColor);

        // Each reading is converted to the current unit before it is plotted, so the values share
        // one axis whatever unit they were stored in.
        SimpleDataAdapter<Date, Double> temperatureDataAdapter = new SimpleDataAdapter<Date, Double>();
        for (TemperatureRecord temperatureRecord : session) {
            TemperatureValue converted = temperatureRecord.getTemperature().convertTo(temperatureUnitType);
            temperatureDataAdapter.add(new DataPoint<Date, Double>(temperatureRecord.getRecordedTime(), converted.getTemperatureValue().doubleValue()));
        }

        dataSeries.setDataAdapter(temperatureDataAdapter);

        // Each threshold line runs over the same from/to range as the x-axis, at the minimum of
        // its band in the current unit, and is drawn in that band's colour constant. The three are
        // added before the data series.
        shinobiChart.addSeries(createLevelSeries(from, to, temperatureUnitType.getSeriousValueMin(), TemperatureValue.SERIOUS_VALUE));
        shinobiChart.addSeries(createLevelSeries(from, to, temperatureUnitType.getAlertValueMin(), TemperatureValue.ALERT_VALUE));
        shinobiChart.addSeries(createLevelSeries(from, to, temperatureUnitType.getWarmingValueMin(), TemperatureValue.WARMING_LEVEL));

        shinobiChart.addSeries(dataSeries);
    }

    /**
     * Runs on the background thread started by onResume. For a non-empty session it takes the time
     * span, picks a colour band from the highest converted reading, and chooses the line styling
     * from the record count. For an empty session it uses the current time and the skin's point
     * colour. Both colours are then overwritten by the fixed colour at the end.
     */
    private void loadData() {
        session = temperatureRecordsService.getMostRecentTemperatureSession();
        if (!session.isEmpty()) {
            // Takes the last element as the earliest and the first as the latest, so it relies on
            // the service returning records newest first.
            earliestTemperatureRecordTime = session.get(session.size() - 1).getRecordedTime();
            latestTemperatureRecordTime = session.get(0).getRecordedTime();

            // Starts at 0, so only positive converted readings can raise it; the highest one
            // decides the band.
            float maxTemperatureValue = 0;
            for (TemperatureRecord temperatureRecord : session) {
                TemperatureValue converted = temperatureRecord.getTemperature().convertTo(temperatureUnitType);
                float thisFloatValue = converted.getTemperatureValue().floatValue();
                if (thisFloatValue > maxTemperatureValue) {
                    maxTemperatureValue = thisFloatValue;
                }
            }

            int findingColor;

            // The checks use strict greater-than and go from the most severe band down. For
            // example, a maximum exactly equal to the serious minimum falls through to the alert
            // check.
            if (maxTemperatureValue > temperatureUnitType.getSeriousValueMin().floatValue()) {
                findingColor = TemperatureValue.SERIOUS_VALUE;
            }
            else if (maxTemperatureValue > temperatureUnitType.getAlertValueMin().floatValue()) {
                findingColor = TemperatureValue.ALERT_VALUE;
            }
            else if (maxTemperatureValue > temperatureUnitType.getWarmingValueMin().floatValue()) {
                findingColor = TemperatureValue.WARMING_LEVEL;
            }
            else {
                findingColor = TemperatureValue.NORMAL_VALUE;
            }

            lineColor = findingColor;
            pointColor = findingColor;

            // The record count picks the styling: 1 to 10 records use small, 11 to 20 use medium,
            // and more than 20 use large.
            if (session.size() <= 10) {
                configureLineForSmallCount();
            }
            else if (session.size() <= 20) {
                configureLineForMediumCount();
            }
            else {
                configureLineForLargeCount();
            }

        }
        else {
            // Default
            earliestTemperatureRecordTime = new Date();
            latestTemperatureRecordTime = new Date();

            lineColor = registry.skin().getSkinConfigFactory().temperatureGraphPointColor();
            pointColor = registry.skin().getSkinConfigFactory().temperatureGraphPointColor();


        }
        // Always use the fixed green colour
        lineColor = Color.parseColor("#7BD352");
        pointColor = Color.parseColor("#7BD352");
    }


    /**
     * Builds a flat two-point line at the given value from one end of the x range to the other,
     * thin and without markers. The parameter named warmingValueMax receives whichever band
     * minimum the caller passes, not only the warming one.
     */
    private LineSeries createLevelSeries(Date from, Date to, BigDecimal warmingValueMax, int lineColor) {
        LineSeries warmingLevelSeries = new LineSeries();
        LineSeriesStyle warmingLevelLineSeriesStyle = (LineSeriesStyle) warmingLevelSeries.getStyle();

        warmingLevelLineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
        warmingLevelLineSeriesStyle.setLineColor(lineColor);
        warmingLevelLineSeriesStyle.setLineWidth(LINE_WIDTH_LEVELS);
        warmingLevelLineSeriesStyle.getPointStyle().setPointsShown(false);

        SimpleDataAdapter<Date, Double> warmingLevelDataAdapter = new SimpleDataAdapter<Date, Double>();
        warmingLevelDataAdapter.add(new DataPoint<Date, Double>(from, warmingValueMax.doubleValue()));
        warmingLevelDataAdapter.add(new DataPoint<Date, Double>(to, warmingValueMax.doubleValue()));

        warmingLevelSeries.setDataAdapter(warmingLevelDataAdapter);
        return warmingLevelSeries;
    }

    /**
     * Builds a numeric axis whose default range runs from the unit's minimum to its maximum value,
     * with labels at one decimal place, solid gridlines and no minor ticks.
     */
    private Axis createYAxis() {
        NumberRange defaultRange = new NumberRange((double)temperatureUnitType.getMinValue(), (double)temperatureUnitType.getMaxValue());
        Axis<Double, Double> yAxis = new NumberAxis(defaultRange) {
            @Override
            public String getFormattedString(Double value) {
                // Rounds half up to one decimal place and prints without an exponent; for example
                // 37.25 gives "37.3" and 37 gives "37.0".
                final BigDecimal bigDecimal = new BigDecimal(value.doubleValue()).setScale(1, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.toPlainString();
            }
        };

        // Major ticks, and so gridlines, fall every half degree; the upper end is padded by a
        // further 0.5 beyond the range.
        yAxis.setMajorTickFrequency(0.5d);
        // Sample text used to reserve room for the widest label expected on this axis.
        yAxis.setExpectedLongestLabel("100.0*F");
        yAxis.setRangePaddingHigh(0.5d);
        yAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.NEITHER_PERSIST);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxis.getStyle().getGridlineStyle().setGridlinesDashed(false);
        yAxis.getStyle().setLineColor(AXIS_COLOR);
        yAxis.getStyle().setLineWidth(LINE_WIDTH_LEVELS);
        yAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        yAxis.getStyle().getTickStyle().setLineColor(AXIS_COLOR);
        yAxis.getStyle().getTickStyle().setLabelColor(AXIS_COLOR);
        yAxis.getStyle().getTickStyle().setMinorTicksShown(false);
        return yAxis;
    }

    /**
     * Reapplies the chrome for the new orientation while the activity and its chart stay in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initializeScreenOrientation(newConfig.orientation);
    }

    /**
     * Portrait restores the default interface and shows the banner and incidental2. Landscape
     * hides both and switches to immersive sticky mode, leaving the screen to the chart. Any other
     * orientation value leaves the views as they are.
     */
    private void initializeScreenOrientation(int orientation) {
        View headerView = findViewById(R.one_screen_deep.bannerBackgroundImage);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            UIConfigurator.showDefaultInterface(this);
            headerView.setVisibility(View.VISIBLE);
            incidental2.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            UIConfigurator.configureImmersiveSticky(this);
            headerView.setVisibility(View.GONE);
            incidental2.setVisibility(View.GONE);
        }
    }
}
