/*
 * Base for reports drawn with the chart library. It holds the activity, a properties registry,
 * shared colors, line widths and millisecond durations. The final
 * initialize(ReportViewerPageAdapter) clears the running-average state and then hands off to
 * doSpecificInitialization. Subclasses feed points through addAverageData and later plot them with
 * addAveragesSeries. The createSeries overloads all end in one method that picks a bar or line
 * style from the registry's graph type.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;
import android.graphics.Color;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import com.rentavan.charts.CartesianSeries;
import com.rentavan.charts.ColumnSeries;
import com.rentavan.charts.ColumnSeriesStyle;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.PointStyle;
import com.rentavan.charts.Series;
import com.rentavan.charts.SeriesStyle.FillStyle;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractReportViewerInitializer implements ReportViewerInitializer {

    protected static final String REPORTS_HEX_COLOR_PEE = "#b8b427";

    protected static final String REPORTS_HEX_COLOR_POO = "#7e4000";

    protected static final String DEFAULT_LINE_GRAPH_HEX_COLOR_FEED = "#92C5FD";

    protected static final String REPORTS_HEX_COLOR_FOR_SLEEPS = "#ff6ec928";

    protected static final int LINE_WIDTH_FAT = 2;

    protected static final int LINE_WIDTH_THIN = 1;

    /**
     * Durations are in milliseconds: one hour is 3,600,000, and one day is 86,400,000, which still
     * fits in an int.
     */
    protected static final int ONE_HOUR = 60 * 60 * 1000;

    private static final int ONE_MINUTE = 60 * 1000;

    private static final int ONE_SECOND = 1000;

    protected static final int ONE_DAY = 24 * ONE_HOUR;

    protected static final int THIRTY_MINUTES = 30 * ONE_MINUTE;

    /**
     * Running-average state is shared by addAverageData and createAveragesSeries and is cleared by
     * resetAverages at the start of each initialize call.
     */
    private LinkedList<DataPoint<Double, Double>> averagesData = new LinkedList<DataPoint<Double, Double>>();

    private double averagesRunningTotal = 0;

    private int averagesCount = 0;

    protected final Activity context;

    protected ApplicationPropertiesRegistry registry;

    public AbstractReportViewerInitializer(Activity context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        // Subclasses may narrow this list; createSeries falls back to LINE when the registry's
        // choice is not in it.
        return Arrays.asList(GraphType.LINE, GraphType.BAR);
    }

    @Override
    public boolean isLegendShown() {
        return false;
    }

    private void resetAverages() {
        averagesData = new LinkedList<DataPoint<Double, Double>>();
        averagesRunningTotal = 0;
        averagesCount = 0;
    }

    /**
     * Each point is the cumulative mean of every value added since the last reset, not a sliding
     * window. Example: values 30, 60 and 90 produce averages 30, 45 and 60.
     */
    protected void addAverageData(double xPosition, double totalFeedingTime) {
        averagesCount++;

        averagesRunningTotal += totalFeedingTime;
        double average = (averagesRunningTotal / averagesCount);

        averagesData.add(new DataPoint(xPosition, average));
    }

    /**
     * Points come from whatever addAverageData collected, so this must run after the subclass has
     * added its data. Line width follows the same timeframe rule as createSeries.
     */
    protected LineSeries createAveragesSeries(final SelectedTimeFrame timeFrame) {
        LineSeries lineSeries = new LineSeries();

        LineSeriesStyle style = (LineSeriesStyle) lineSeries.getStyle();
        style.setFillStyle(FillStyle.NONE);
        style.setLineColor(Color.parseColor("#EEf2504d"));

        switch (timeFrame) {
            case ONE_WEEK:
            case TWO_WEEKS:
                style.setLineWidth(LINE_WIDTH_FAT);
                break;

            default:
                style.setLineWidth(LINE_WIDTH_THIN);
                break;
        }

        PointStyle pointStyle = style.getPointStyle();
        pointStyle.setPointsShown(false);

        SimpleDataAdapter<Double, Double> dataAdapter = new SimpleDataAdapter<Double, Double>();
        for (DataPoint<Double, Double> averageData : averagesData) {
            dataAdapter.add(averageData);
        }

        lineSeries.setDataAdapter(dataAdapter);

        return lineSeries;
    }

    /**
     * Sets how often major ticks appear on the x axis. Longer timeframes get sparser ticks, for
     * example 8 for EIGHT_WEEKS. Any value without a case, such as ONE_WEEK, gets 1.
     */
    protected int getXAxisMajorTickFrequency(SelectedTimeFrame selectedTimeFrame) {
        int majorTickFrequency;

        switch (selectedTimeFrame) {
            case FOUR_WEEKS:
                majorTickFrequency = 5;
                break;
            case EIGHT_WEEKS:
                majorTickFrequency = 8;
                break;
            case SIXTEEN_WEEKS:
                majorTickFrequency = 15;
                break;
            case THIRTY_TWO_WEEKS:
                majorTickFrequency = 30;
                break;
            case SIXTY_FOUR_WEEKS:
                majorTickFrequency = 60;
                break;
            case TWO_WEEKS:
                majorTickFrequency = 2;
                break;
            default:
                majorTickFrequency = 1;
        }

        return majorTickFrequency;
    }

    /**
     * Being final guarantees that averages from an earlier run are cleared before any subclass
     * code adds new ones.
     */
    public final void initialize(final ReportViewerPageAdapter reportViewerPageAdapter) {
        resetAverages();
        doSpecificInitialization(reportViewerPageAdapter);
    }

    public final ReportViewer_v3_PageAdapter initialize(final SelectedTimeFrame timeFrame) {
        return null;
    }

    protected SimpleDateFormat getHorizontalDateFormatter() {
        return new SimpleDateFormat("MMM d");
    }

    /**
     * The formatter is created once and captured by the label callback, which delegates to the
     * page adapter's formatForXAxis for each tick value.
     */
    protected void configureXAxisForDailyGranularity(final ReportViewerPageAdapter reportViewerPageAdapter, final SelectedTimeFrame timeFrame) {
        final SimpleDateFormat horizontalDateFormatter = getHorizontalDateFormatter();
        reportViewerPageAdapter.initializeXAxis(getXAxisMajorTickFrequency(timeFrame), new ShinobiChartLabelFormatter() {
            public String getFormattedString(Double value) {
                return reportViewerPageAdapter.formatForXAxis(value, timeFrame, horizontalDateFormatter);
            }
        });
    }

    /**
     * Hex strings go through Color.parseColor, which accepts #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException for anything else.
     */
    protected Series createSeries(SelectedTimeFrame timeFrame, String graphHexColor, String legendName) {
        return createSeries(timeFrame, Color.parseColor(graphHexColor), legendName);
    }

    protected Series createSeries(SelectedTimeFrame timeFrame, int graphHexColorId, String legendName) {
        Series series = createSeries(timeFrame, graphHexColorId);
        // The legend title is the upper-cased name, so legendName must be non-null.
        series.setTitle(legendName.toUpperCase());

        return series;
    }

    protected Series createSeries(SelectedTimeFrame timeFrame, String graphHexColor) {
        return createSeries(timeFrame, Color.parseColor(graphHexColor));
    }

    /**
     * Despite its name, graphHexColorId holds a packed color int such as Color.parseColor returns.
     * A registry graph type outside getSupportedGraphTypes is replaced by LINE before the switch.
     */
    protected Series createSeries(SelectedTimeFrame timeFrame, int graphHexColorId) {
        CartesianSeries series;
        GraphType graphType = registry.getGraphType();
        List<GraphType> supportedGraphTypes = getSupportedGraphTypes();
        if (!supportedGraphTypes.contains(graphType)) {
            graphType = GraphType.LINE;
        }

        switch (graphType) {
            // Bars get a flat fill in the given color and no outline.
            case BAR:
                ColumnSeries columnSeries = new ColumnSeries();
                series = columnSeries;

                ColumnSeriesStyle seriesStyle = (ColumnSeriesStyle) columnSeries.getStyle();
                seriesStyle.setAreaColor(graphHexColorId);
                seriesStyle.setFillStyle(FillStyle.FLAT);
                seriesStyle.setLineShown(false);
                break;
            // Every non-BAR type is drawn as an unfilled line without point markers; it is thick
            // for ONE_WEEK and TWO_WEEKS and thin otherwise.
            default:
                LineSeries lineSeries = new LineSeries();
                series = lineSeries;

                LineSeriesStyle lineSeriesStyle = (LineSeriesStyle) lineSeries.getStyle();
                lineSeriesStyle.setFillStyle(FillStyle.NONE);
                lineSeriesStyle.setLineColor(graphHexColorId);

                switch (timeFrame) {
                    case ONE_WEEK:
                    case TWO_WEEKS:
                        lineSeriesStyle.setLineWidth(LINE_WIDTH_FAT);
                        break;
                    default:
                        lineSeriesStyle.setLineWidth(LINE_WIDTH_THIN);
                        break;
                }

                PointStyle pointStyle = lineSeriesStyle.getPointStyle();
                pointStyle.setPointsShown(false);
        }

        return series;
    }

    /**
     * Appends the running-average line to the page, so it must be called after all addAverageData
     * calls for this run.
     */
    protected void addAveragesSeries(final ReportViewerPageAdapter reportViewerPageAdapter, final SelectedTimeFrame timeFrame) {
        Series averageSeries = createAveragesSeries(timeFrame);
        reportViewerPageAdapter.addSeries(averageSeries);
    }

    /**
     * The pattern puts month and day on one line and a 24-hour time on the next.
     */
    protected SimpleDateFormat getHorizontalDateTimeFormatter() {
        return new SimpleDateFormat("MMM d\nHH:mm");
    }

    public abstract void doSpecificInitialization(final ReportViewerPageAdapter reportViewerPageAdapter);

}
