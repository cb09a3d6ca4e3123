/*
 * Builds the axes, series and legend for one report chart found inside a given view, then puts
 * them on that chart. Callers set up the X and Y axes with initializeXAxis and initializeYAxis, or
 * call initializeNoData to build both axes plus a flat placeholder series. They then queue data
 * series with addSeries and call configureShinobiChart. configureShinobiChart clears whatever axes
 * and series the chart view already holds and installs the prepared ones. X values are day indexes
 * counted from the start of the selected time frame, and formatForXAxis turns them back into
 * calendar dates; legend setup and redrawing are separate calls.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.Axis;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Legend;
import com.rentavan.charts.LegendStyle;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesStyle;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickMark;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ReportViewerPageAdapter {

    private static final int CHART_TITLE_TEXT_SIZE = 14;

    private static final int AXIS_COLOR = Color.parseColor("#555555");

    private static final int LABEL_TEXT_SIZE = 9;

    /**
     * When the largest Y data value is at or below this count, the Y axis gets one labelled tick
     * per whole unit instead of ticks the chart picks itself.
     */
    private static final int MAXIMUM_COUNT_FOR_EXPLICIT_TICKS = 5;

    private final ShinobiChart shinobiChart;
    private final SelectedTimeFrame selectedTimeFrame;
    /**
     * Series queued by addSeries reach the chart only in configureShinobiChart, and this list
     * keeps its contents after that call.
     */
    private final List<Series> seriesToAdd;
    private final ApplicationPropertiesRegistryImpl registry;
    /**
     * Read from the skin once at construction and used for both axes' tick labels and the legend
     * text.
     */
    private final int labelColor;

    /**
     * Both axes stay null until an initialize method builds them, and configureShinobiChart
     * installs whatever these fields hold.
     */
    private NumberAxis xAxis;
    private NumberAxis yAxis;

    /**
     * True from construction and set to false only by initializeNoData; callers read it through
     * isHasData.
     */
    private boolean hasData;

    private Context context;

    private GraphType graphType;

    /**
     * Held for callers through the getter and setter; nothing in this class reads it.
     */
    private String explanationText;

    /**
     * reportView must contain the chart view with the reports_theGraph_shinobi id, because the
     * cast and every later chart call depend on it.
     */
    public ReportViewerPageAdapter(final Context context, final View reportView, final SelectedTimeFrame selectedTimeFrame, final GraphType graphType) {
        this.context = context;
        this.graphType = graphType;

        registry = new ApplicationPropertiesRegistryImpl(context);
        shinobiChart = (ShinobiChart) reportView.findViewById(R.id.reports_theGraph_shinobi);

        this.selectedTimeFrame = selectedTimeFrame;
        this.seriesToAdd = new ArrayList<Series>();
        this.hasData = true;

        labelColor = registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor();
    }

    /**
     * Builds a Y axis with a fixed range from zero to 20% above maxYValue, with labels supplied by
     * labelFormatter and styled to match the skin.
     */
    public void initializeYAxis(final int maxYValue, final ShinobiChartLabelFormatter labelFormatter) {
        // Leaves headroom above the tallest value; for example a maximum of 10 gives a range of 0
        // to 12.0.
        double maxValue = maxYValue * 1.2;
        // An all-zero data set would otherwise give an empty 0 to 0 range, so the range is widened
        // to 0 to 1.
        if ( maxValue == 0 ) {
            maxValue = 1;
        }

        yAxis = new NumberAxis(new NumberRange(0d, maxValue)) {
            @Override
            public String getFormattedString(final Double aDouble) {
                return labelFormatter.getFormattedString(aDouble);
            }
        };

        yAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);
        yAxis.setTickMarkClippingModeLow(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);

        yAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxis.getStyle().getGridlineStyle().setGridlinesDashed(false);

        yAxis.getStyle().setLineColor(AXIS_COLOR);
        yAxis.getStyle().setLineWidth(1);

        yAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        yAxis.getStyle().getTickStyle().setLineColor(Color.GRAY);
        yAxis.getStyle().getTickStyle().setLabelColor(labelColor);
        yAxis.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.DIAGONAL);

        // Sizes the label area for a two-line duration label, so wider or taller labels may be
        // clipped.
        yAxis.setExpectedLongestLabel("10h\n20m");

        if ( selectedTimeFrame.allowZoomAndPanning() ) {
            yAxis.enableGestureZooming(true);
            yAxis.enableGesturePanning(true);
        } else {
            yAxis.enableGestureZooming(false);
            yAxis.enableGesturePanning(false);
        }

        // For small counts each whole number gets a tick; for example maxYValue 3 gives ticks at
        // 0, 1, 2 and 3 on a range of 0 to 3.6. Above 5 the chart picks its own ticks.
        if ( maxYValue <= MAXIMUM_COUNT_FOR_EXPLICIT_TICKS ) {
            final List<Double> tickValues = new ArrayList<Double>();

            yAxis.setMajorTickFrequency(1);

            for (int i = 0; i <= maxYValue; i++) {
                tickValues.add(Double.valueOf(i));
            }

            yAxis.setMajorTickMarkValues(tickValues);
            // Adds half a unit above the range so the top whole-number tick and its label are not
            // on the edge of the plot.
            yAxis.setRangePaddingHigh(0.5);
        }
    }

    /**
     * Pads the top of an axis by a third of its tick spacing; for example a frequency of 2 gives
     * about 0.667 and 5 gives about 1.667.
     */
    private double calculateRangePaddingHigh(final double tickFrequency) {
        return tickFrequency/3;
    }

    /**
     * No range is given here, so the chart derives the X range from the series data and pads its
     * high end by a third of xAxisMajorTickFrequency.
     */
    public void initializeXAxis(final int xAxisMajorTickFrequency, final ShinobiChartLabelFormatter labelFormatter) {

        xAxis = new NumberAxis() {
            @Override
            public String getFormattedString(final Double aDouble) {
                return labelFormatter.getFormattedString(aDouble);
            }
        };

        xAxis.setRangePaddingHigh(calculateRangePaddingHigh(xAxisMajorTickFrequency));
        xAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);
        xAxis.setTickMarkClippingModeLow(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);
        xAxis.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.VERTICAL);
        xAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        xAxis.getStyle().getTickStyle().setLabelColor(labelColor);
        xAxis.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.DIAGONAL);

        xAxis.getStyle().setLineColor(AXIS_COLOR);
        xAxis.getStyle().setLineWidth(1);
        xAxis.setExpectedLongestLabel("June 30");
        xAxis.getStyle().setInterSeriesPadding(0);

        // Bar charts get a small gap between bar sets and no vertical gridlines; line charts get
        // solid gridlines and no gap.
        if ( GraphType.BAR == graphType ) {
            xAxis.getStyle().setInterSeriesSetPadding(0.005f);
            xAxis.getStyle().getGridlineStyle().setGridlinesShown(false);
        } else {
            xAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
            xAxis.getStyle().getGridlineStyle().setGridlinesDashed(false);
            xAxis.getStyle().setInterSeriesSetPadding(0);
        }

        if ( selectedTimeFrame.allowZoomAndPanning() ) {
            xAxis.enableGestureZooming(true);
            xAxis.enableGesturePanning(true);
        } else {
            xAxis.enableGestureZooming(false);
            xAxis.enableGesturePanning(false);
        }
    }

    public SelectedTimeFrame getSelectedTimeFrame() {
        return selectedTimeFrame;
    }

    public String getExplanationText() {
        return explanationText;
    }

    public void setExplanationText(final String explanationText) {
        this.explanationText = explanationText;
    }

    public void addSeries(final Series series) {
        seriesToAdd.add(series);
    }

    public boolean isHasData() {
        return hasData;
    }

    /**
     * Must run after both axes have been built, because it installs the current xAxis and yAxis
     * fields as they are.
     */
    public void configureShinobiChart() {
        shinobiChart.getTitleStyle().setTextColor(AXIS_COLOR);

        shinobiChart.getTitleStyle().setTypeface(Typeface.DEFAULT_BOLD);
        shinobiChart.getTitleStyle().setTextSize(CHART_TITLE_TEXT_SIZE);
        shinobiChart.getTitleStyle().setOverlapsChart(false);
        shinobiChart.getTitleStyle().setMargin(2);
        shinobiChart.getTitleStyle().setPadding(2);

        shinobiChart.setLicenseKey(context.getString(R.string.shinobi_license_key));

        // The title, the whole view, the canvas and the plot area all use the skin's page
        // background, so the chart blends into the page.
        final int pageBackgroundColor = registry.skin().getSkinConfigFactory().pageBackgroundColor();

        shinobiChart.getStyle().setBackgroundColor(pageBackgroundColor);
        shinobiChart.getStyle().setCanvasBackgroundColor(pageBackgroundColor);
        shinobiChart.getStyle().setPlotAreaBackgroundColor(pageBackgroundColor);

        // Removes any axes and series left on the chart view, so calling this again on a reused
        // view replaces the old content instead of adding to it.
        Axis<?,?> currentYAxis = shinobiChart.getYAxis();
        if ( currentYAxis != null ) {
            shinobiChart.removeYAxis(currentYAxis);
        }

        Axis<?,?> currentXAxis = shinobiChart.getXAxis();
        if ( currentXAxis != null ) {
            shinobiChart.removeXAxis(currentXAxis);
        }

        // Copies the chart's series first so that removal does not change the collection being
        // looped over.
        final List<Series<?>> seriesToRemove = new ArrayList<Series<?>>();

        for (final Series<?> series : shinobiChart.getSeries()) {
            seriesToRemove.add(series);
        }

        for (final Series<?> series : seriesToRemove) {
            shinobiChart.removeSeries(series);
        }

        shinobiChart.setXAxis(xAxis);
        shinobiChart.setYAxis(yAxis);

        // Added in the order addSeries received them.
        for (final Series series : seriesToAdd) {
            shinobiChart.addSeries(series);
        }
    }

    /**
     * Sets up an empty-state chart with a zero line across the whole time frame and marks the page
     * as having no data.
     */
    public void initializeNoData() {

        this.hasData = false;

        yAxis = new NumberAxis() {
            @Override
            public String getFormattedString(final Double aDouble) {
                // No real values are plotted, so labels are the raw number text instead of going
                // through a formatter.
                return aDouble.toString();
            }
        };

        // Uses a tick spacing of 1, so the padding above the range is about 0.333.
        yAxis.setRangePaddingHigh(calculateRangePaddingHigh(1));
        yAxis.setTickMarkClippingModeHigh(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);
        yAxis.setTickMarkClippingModeLow(TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST);
        yAxis.getStyle().getGridlineStyle().setGridlinesShown(true);
        yAxis.getStyle().getGridlineStyle().setGridlinesDashed(false);
        yAxis.getStyle().setLineColor(AXIS_COLOR);
        yAxis.getStyle().setLineWidth(1);
        yAxis.getStyle().getTickStyle().setLabelTextSize(LABEL_TEXT_SIZE);
        yAxis.getStyle().getTickStyle().setLineColor(Color.GRAY);
        yAxis.getStyle().getTickStyle().setLabelColor(labelColor);
        yAxis.getStyle().getTickStyle().setLabelOrientation(TickMark.Orientation.DIAGONAL);
        yAxis.setExpectedLongestLabel("10h\n20m");
        // With only zero values plotted, a spacing of 20 keeps the Y axis to very few ticks.
        yAxis.setMajorTickFrequency(20);
        yAxis.enableGestureZooming(false);
        yAxis.enableGesturePanning(false);

        final SimpleDataAdapter<Integer, Integer> minValueDataAdapter = new SimpleDataAdapter<Integer, Integer>();

        // One zero point per day index from 0 up to daysAgo minus 1; for example FOUR_WEEKS (30)
        // gives points at x = 0 through 29.
        for (int i = 0; i < selectedTimeFrame.getDaysAgo(); ++i) {
            minValueDataAdapter.add(new DataPoint<Integer, Integer>(i,0));
        }

        addSeries(createNoDataLineSeries(minValueDataAdapter));

        // Formats labels as an abbreviated month and a day number in the device's default locale.
        final SimpleDateFormat horizontalDateFormatter = new SimpleDateFormat("MMM d");

        // The X axis gets the tick spacing for the time frame, and its labels go through
        // formatForXAxis using the same frame and date format.
        initializeXAxis(
                getXAxisMajorTickFrequency(selectedTimeFrame),
                new ShinobiChartLabelFormatter() {
                    @Override
                    public String getFormattedString(final Double aDouble) {
                        return formatForXAxis(aDouble, selectedTimeFrame, horizontalDateFormatter);
                    }
                }
        );
    }

    /**
     * Turns an X day index into a label by counting back from today, reading the current time on
     * every call.
     */
    public String formatForXAxis(double xAxisValue, SelectedTimeFrame selectedTimeFrame, SimpleDateFormat horizontalDateFormatter) {

        String formattedString = "";

        // The cast drops any fraction, and the result is days before today; for example ONE_WEEK
        // (6) with x = 4.7 gives 6 - 4 = 2.
        int daysAgo =  selectedTimeFrame.getDaysAgo() - (int) xAxisValue;

        // The frame's last index is today and shows the localized word for today in upper case,
        // not a date.
        if ( daysAgo == 0 ) {
            formattedString = context.getString(R.string.today).toUpperCase();
        } else {

            final Date dateForXAxisLabel = new DateTime().minusDays(daysAgo).toDate();

            formattedString = horizontalDateFormatter.format(dateForXAxisLabel);
        }

        return formattedString;

    }

    /**
     * Chooses the spacing between X axis ticks, in days, so that longer frames show fewer labels.
     * ONE_WEEK has no case and falls to the default of 1.
     */
    public int getXAxisMajorTickFrequency(SelectedTimeFrame selectedTimeFrame) {
        int xAxisMajorTickFrequency;

        switch (selectedTimeFrame) {
            case TWO_WEEKS:
                xAxisMajorTickFrequency = 2;
                break;
            case FOUR_WEEKS:
                xAxisMajorTickFrequency = 5;
                break;
            case EIGHT_WEEKS:
                xAxisMajorTickFrequency = 8;
                break;
            case SIXTEEN_WEEKS:
                xAxisMajorTickFrequency = 15;
                break;
            case THIRTY_TWO_WEEKS:
                xAxisMajorTickFrequency = 30;
                break;
            case SIXTY_FOUR_WEEKS:
                xAxisMajorTickFrequency = 60;
                break;
            default:
                xAxisMajorTickFrequency = 1;
        }
        return xAxisMajorTickFrequency;
    }

    /**
     * Builds a thin, unfilled line without point markers in the axis colour, so the empty chart
     * shows only a flat baseline.
     */
    private LineSeries createNoDataLineSeries(final SimpleDataAdapter<Integer, Integer> dataAdapter) {
        final LineSeries lineSeries = new LineSeries();

        final LineSeriesStyle lineSeriesStyle = (LineSeriesStyle) lineSeries.getStyle();
        lineSeriesStyle.setFillStyle(SeriesStyle.FillStyle.NONE);
        lineSeriesStyle.setLineColor(AXIS_COLOR);
        lineSeriesStyle.setLineWidth(1);
        lineSeriesStyle.getPointStyle().setPointsShown(false);
        lineSeries.setDataAdapter(dataAdapter);
        return lineSeries;
    }

    /**
     * Shows the legend in the top-right corner inside the plot area, with small skin-coloured
     * text, a thin rounded light-grey border and left-aligned series symbols.
     */
    public void configureLegend() {
        shinobiChart.getLegend().setVisibility(View.VISIBLE);
        shinobiChart.getLegend().setPlacement(Legend.Placement.INSIDE_PLOT_AREA);
        shinobiChart.getLegend().setPosition(Legend.Position.TOP_RIGHT);

        final LegendStyle style = new LegendStyle();

        style.setTextSize(6.0f);
        style.setTextColor(labelColor);
        style.setTextAlignment(2);
        style.setCornerRadius(5);
        style.setBorderColor(Color.LTGRAY);
        style.setBorderWidth(1);
        style.setSymbolsShown(true);
        style.setBackgroundColor(registry.skin().getSkinConfigFactory().reportLegendBackgroundColor());
        style.setSymbolAlignment(Legend.SymbolAlignment.LEFT);
        style.setSymbolWidth(8.0f);
        style.setPadding(3.0f);
        style.setSymbolLabelGap(1.0f);
        style.setSymbolCornerRadius(0);
        style.setRowVerticalMargin(2);

        shinobiChart.getLegend().setStyle(style);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the legend also gives up its layout space.
     */
    public void hideLegend() {
        shinobiChart.getLegend().setVisibility(View.GONE);
    }

    public void reloadChart() {
        shinobiChart.redrawChart();
    }
}
