/*
 * Compares daily bottle quantity with daily pumped quantity as two line series over the selected
 * time frame. Each builder turns its daily list into points, placing the first report returned at
 * the highest day index. Each point is inserted at the front, so the adapter receives points in
 * ascending x order. Every daily value is also checked against maxQuantity.
 * doSpecificInitialization calls both builders first, then either shows the no-data state or adds
 * the series and axes, and it always sets the help text.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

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

public class DailyBottleVsPumpingQuantityReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final PumpingReportsTopology pumpingReportsTopology;
    private final BottleReportsTopology bottleReportsTopology;

    /**
     * Both series builders raise this field, so it must be filled before doSpecificInitialization
     * reads it. It is set to zero at the start of each run.
     */
    private double maxQuantity;
    private final ReportType reportType;

    DailyBottleVsPumpingQuantityReportViewInitializer(Activity context, ReportType reportType) {
        super(context);
        this.reportType = reportType;

        pumpingReportsTopology = new PumpingReportsTopology(context);
        bottleReportsTopology = new BottleReportsTopologyImpl(context);

        maxQuantity = 0;
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        final String measurementTypeLabel = registry.loadPumpingMeasurementType().getLabel();
        // Without this reset, a time frame with no positive quantity would inherit a previous
        // run's maximum and draw an empty chart instead of the no-data state.
        maxQuantity = 0;

        Series bottleSeries = createBottleGraphView(timeFrame);
        Series pumpingsSeries = createPumpingsGraphView(timeFrame);

        // Here the maximum comes from individual days, so the chart shows only when at least one
        // day in the frame has a positive bottle or pumping quantity.
        if (maxQuantity <= 0) {
            reportViewerPageAdapter.initializeNoData();
        }
        else {
            reportViewerPageAdapter.addSeries(bottleSeries);
            reportViewerPageAdapter.addSeries(pumpingsSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // For example, a largest day of 180.6 truncates to a y-axis range of 180.
            reportViewerPageAdapter.initializeYAxis((int)maxQuantity, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // Rounds to two significant digits with HALF_UP, so 1234 becomes 1200 and 2.25
                    // becomes 2.3, followed by the unit label.
                    String quantityValue = new BigDecimal(value, new MathContext(2, RoundingMode.HALF_UP)).toPlainString();
                    return quantityValue + measurementTypeLabel;
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_dailybottlevspumping1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, reportType.getLabel(context));

        // The other two paragraphs are added without MessageFormat, each preceded by <br/><br/>
        // markup.
        formattedHelpMessage += "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_dailybottlevspumping2)
                + "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_dailybottlevspumping3);

        reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
    }

    @Override
    public boolean isLegendShown() {
        return true;
    }

    private Series createBottleGraphView(SelectedTimeFrame timeFrame) {
        // Every bottle quantity returned for the date range is used, since no liquid type is
        // passed to this call.
        List<DailyBottleQuantity> bottleReports = bottleReportsTopology.getDailyQuantitiesFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

        List<DataPoint<Integer, Double>> datas = new LinkedList<DataPoint<Integer, Double>>();
        // Example: reports with quantities 5 then 8 become points (1, 5) and (0, 8), which are
        // stored as (0, 8), (1, 5) because each new point goes to the front.
        int dayPosition = bottleReports.size();

        for (DailyBottleQuantity report : bottleReports) {
            // protectAgainstInfinity is applied before the value is compared with maxQuantity or
            // plotted.
            double quantity = NumberUtility.protectAgainstInfinity(report.getQuantity().getQuantity().doubleValue());

            if (quantity > maxQuantity)
                maxQuantity = quantity;

            datas.add(0, new DataPoint<Integer, Double>(dayPosition - 1, quantity));
            dayPosition--;
        }

        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (DataPoint<Integer, Double> dataPoint : datas) {
            dataAdapter.add(dataPoint);
        }

        Series dataSeries = createSeries(timeFrame, "#FF9933", context.getString(R.string.bottle));
        dataSeries.setDataAdapter(dataAdapter);

        return dataSeries;
    }

    private Series createPumpingsGraphView(SelectedTimeFrame timeFrame) {
        // Pumping reports are looked up by day count, while the bottle reports above use a date
        // range from the start of that day until now.
        List<ConsolidatedDailyPumpingReport> pumpingReports = pumpingReportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());

        List<DataPoint<Integer, Double>> data = new LinkedList<DataPoint<Integer,Double>>();
        int dayPosition = pumpingReports.size();

        for (ConsolidatedDailyPumpingReport report : pumpingReports) {
            BigDecimal quantity = report.getTotalQuantity();
            double quantityValue = NumberUtility.protectAgainstInfinity(quantity.doubleValue());

            // Pumping days raise the same maximum as bottle days, so the y axis fits whichever
            // series peaks higher.
            if (quantityValue > maxQuantity)
                maxQuantity = quantityValue;

            data.add(0, new DataPoint<Integer, Double>(dayPosition - 1, quantityValue));
            dayPosition--;
        }

        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (DataPoint<Integer, Double> dataPoint : data) {
            dataAdapter.add(dataPoint);
        }

        Series dataSeries = createSeries(timeFrame, "#FF00FF", context.getString(R.string.pumpings));
        dataSeries.setDataAdapter(dataAdapter);

        return dataSeries;
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        return Arrays.asList(GraphType.LINE);
    }
}
