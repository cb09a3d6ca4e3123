/*
 * Draws two line series of running totals across the selected time frame: pump-milk bottle
 * quantity and pumped quantity. Each builder starts from an all-time total and walks its daily
 * list, recording the running total and then subtracting that day's quantity. As a result, the
 * first report returned is plotted at the highest day index with the full total, and each later
 * report sits one day to the left. Both builders must run before the no-data check in
 * doSpecificInitialization, because that check reads maxYValue and only the builders raise it.
 * Y-axis labels for both series use the pumping measurement type label from registry.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.bottle.TotalBottleQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.pumping.TotalPumpingQuantity;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleQuantity;
import au.com.melridex.android.babyfeeding.reporting.pumpings.ConsolidatedDailyPumpingReport;
import au.com.melridex.android.babyfeeding.reporting.pumpings.PumpingReportsTopology;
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

public class CumulativePumpingQuantityVsBottlePumpFeedQuantityReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    /**
     * Its label fills argument 0 of the first help message.
     */
    private final ReportType reportType;
    private final PumpingReportsTopology pumpingReportsTopology;
    private final PumpingsService pumpingsService;
    private final BottleFeedingService bottleFeedingService;
    private final BottleReportsTopology bottleReportsTopology;
    /**
     * Both series builders raise this field, so they must run before it is read. It is reset at
     * the start of each run.
     */
    private double maxYValue = 0;

    CumulativePumpingQuantityVsBottlePumpFeedQuantityReportViewInitializer(Activity context, ReportType reportType) {
        super(context);
        this.reportType = reportType;

        pumpingReportsTopology = new PumpingReportsTopology(context);
        pumpingsService = new PumpingsService(context);
        bottleFeedingService = new BottleFeedingServiceImpl(context);
        bottleReportsTopology = new BottleReportsTopologyImpl(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        final String measurementTypeLabel = registry.loadPumpingMeasurementType().getLabel();
        // Without this reset, a run whose totals are both zero would keep an earlier run's maximum
        // and skip the no-data state.
        maxYValue = 0;

        Series bottleSeries = createBottleGraphView(timeFrame);
        Series pumpingsSeries = createPumpingsGraphView(timeFrame);

        // This is an exact zero test. The maximum comes only from the two all-time totals, so the
        // chart shows whenever either total is positive, even if no day in the frame has a
        // quantity.
        if (maxYValue == 0) {
            reportViewerPageAdapter.initializeNoData();
        }
        else {
            reportViewerPageAdapter.addSeries(bottleSeries);
            reportViewerPageAdapter.addSeries(pumpingsSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The double maximum is truncated to int for the axis range; for example, 249.7
            // becomes 249.
            reportViewerPageAdapter.initializeYAxis((int)maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // Rounds to two significant digits with HALF_UP, so 123.0 prints as 120 and
                    // 0.456 as 0.46; the unit label is then appended.
                    String quantityValue = new BigDecimal(value, new MathContext(2, RoundingMode.HALF_UP)).toPlainString();
                    return quantityValue + measurementTypeLabel;
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_totalpumping_vs_total_bottlepump_1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, reportType.getLabel(context));

        // The second and third paragraphs are appended without formatting, each preceded by
        // <br/><br/> markup.
        formattedHelpMessage += "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_totalpumping_vs_total_bottlepump_2)
                + "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_totalpumping_vs_total_bottlepump_3);

        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    private Series createBottleGraphView(SelectedTimeFrame timeFrame) {
        // Only bottles with liquid type PUMP count toward the starting total.
        TotalBottleQuantity totalBottleQuantityEver = bottleFeedingService.getTotalQuantityEver(BottleLiquidType.PUMP);

        double runningTotalQuantity = totalBottleQuantityEver.getQuantity().doubleValue();

        // The all-time total is the only value that raises maxYValue in this builder; daily points
        // are never compared against it.
        if (runningTotalQuantity > maxYValue)
            maxYValue = runningTotalQuantity;

        List<DailyBottleQuantity> bottleReports = bottleReportsTopology.getDailyQuantitiesFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
        List<DataPoint<Integer, Double>> datas = new LinkedList<DataPoint<Integer, Double>>();

        // The counter starts at the list size, so the first report gets x = size - 1 and the last
        // report gets x = 0.
        int dayPosition = bottleReports.size();

        for (DailyBottleQuantity report : bottleReports) {
            double thisDaysQuantity = NumberUtility.protectAgainstInfinity(report.getQuantity().getQuantity().doubleValue());

            // The total is clamped before it is recorded, so subtracting more than the total never
            // plots a negative running total.
            if (runningTotalQuantity < 0)
                runningTotalQuantity = 0;

            // Worked example: a total of 100 with daily quantities 10, 20 and 30 gives points (2,
            // 100), (1, 90) and (0, 70). Inserting at the front leaves the list in ascending x
            // order.
            datas.add(0, new DataPoint<Integer, Double>(dayPosition - 1, runningTotalQuantity));
            runningTotalQuantity -= thisDaysQuantity;

            dayPosition--;
        }

        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (DataPoint<Integer, Double> dataPoint : datas) {
            dataAdapter.add(dataPoint);
        }

        final String label = context.getString(R.string.bottle) + " (" + BottleLiquidType.PUMP.getLabel(context) + ")";

        Series dataSeries = createSeries(timeFrame, context.getResources().getColor(R.color.bottle_liquid_type_pump), label);
        dataSeries.setDataAdapter(dataAdapter);

        return dataSeries;
    }

    private Series createPumpingsGraphView(SelectedTimeFrame timeFrame) {
        TotalPumpingQuantity totalQuantityEver = pumpingsService.getTotalQuantityEver();

        double runningTotalQuantity = totalQuantityEver.getQuantity().doubleValue();

        if (runningTotalQuantity > maxYValue)
            maxYValue = runningTotalQuantity;

        // Pumping reports are fetched by day count, whereas the bottle builder passes an explicit
        // date range.
        List<ConsolidatedDailyPumpingReport> pumpingReports = pumpingReportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());
        List<DataPoint<Integer, Double>> datas = new LinkedList<DataPoint<Integer,Double>>();

        int dayPosition = pumpingReports.size();

        for (ConsolidatedDailyPumpingReport report : pumpingReports) {
            BigDecimal quantity = report.getTotalQuantity();
            double thisDaysQuantity = NumberUtility.protectAgainstInfinity(quantity.doubleValue());

            if (runningTotalQuantity < 0)
                runningTotalQuantity = 0;

            datas.add(0, new DataPoint<Integer, Double>(dayPosition - 1, runningTotalQuantity));
            runningTotalQuantity -= thisDaysQuantity;

            dayPosition--;
        }

        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (DataPoint<Integer, Double> dataPoint : datas) {
            dataAdapter.add(dataPoint);
        }

        final String label = context.getString(R.string.pumpings);

        Series dataSeries = createSeries(timeFrame, "#FF00FF", label);
        dataSeries.setDataAdapter(dataAdapter);

        return dataSeries;
    }

    @Override
    public boolean isLegendShown() {
        return true;
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        return Arrays.asList(GraphType.LINE);
    }
}
