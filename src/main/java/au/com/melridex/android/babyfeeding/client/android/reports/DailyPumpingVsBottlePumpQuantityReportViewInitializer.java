/*
 * Builds a two-line daily chart that compares the quantity of pumped milk given by bottle with the
 * quantity recorded by pumping sessions over the selected time frame. doSpecificInitialization
 * resets the shared maxQuantity and then calls the bottle builder and the pumping builder. Each
 * builder turns its daily totals into a Series and raises maxQuantity as a side effect. Only after
 * both have run is maxQuantity checked, to choose between the no-data view and a chart whose y
 * axis is sized to it. The explanation text is set in either case.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;
import android.graphics.Color;

import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopology;
import au.com.melridex.android.babyfeeding.reporting.BottleReportsTopologyImpl;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypeQuantity;
import au.com.melridex.android.babyfeeding.reporting.DailyBottleLiquidTypesQuantity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class DailyPumpingVsBottlePumpQuantityReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    /**
     * Reset at the start of each run and raised only by the two series builders; a value of 0.0
     * afterwards means every day in both sources was zero or there were no days.
     */
    private double maxQuantity = 000.0;
    private final ReportType reportType;
    private final PumpingReportsTopology pumpingReportsTopology;
    private final BottleReportsTopology bottleReportsTopology;

    DailyPumpingVsBottlePumpQuantityReportViewInitializer(Activity context, ReportType reportType) {
        super(context);
        this.reportType = reportType;
        pumpingReportsTopology = new PumpingReportsTopology(context);
        bottleReportsTopology = new BottleReportsTopologyImpl(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        final String measurementTypeLabel = registry.loadPumpingMeasurementType().getLabel();
        // The reset is needed because the field lives across runs. Without it, a peak from an
        // earlier time frame would keep the chart out of the no-data branch and size the y axis
        // too large.
        maxQuantity = 000.0;

        // Both builders must run before the check below, since neither returns its peak and each
        // only raises maxQuantity.
        Series bottleSeries = createBottlePumpGraphView(timeFrame);
        Series pumpingsSeries = createPumpingsGraphView(timeFrame);

        // Comparing with zero exactly works here because maxQuantity only ever holds 0.0 or a
        // value copied from a day that exceeded it.
        if (maxQuantity == 000.0) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            reportViewerPageAdapter.addSeries(bottleSeries);
            reportViewerPageAdapter.addSeries(pumpingsSeries);
            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);
            // The cast truncates the peak, so a peak of 150.7 gives an axis maximum of 150.
            reportViewerPageAdapter.initializeYAxis((int)maxQuantity, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // MathContext(2) keeps two significant digits with half-up rounding, so 123.0
                    // becomes 120 and 7.5 stays 7.5. toPlainString keeps results such as 1.2E+2
                    // out of exponent notation.
                    String quantityValue = new BigDecimal(value, new MathContext(2, RoundingMode.HALF_UP)).toPlainString();
                    // The pumping measurement label is appended directly after the number, with no
                    // separator.
                    return quantityValue + measurementTypeLabel;
                }
            });
        }


        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_dailybottlefeedvspumping1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, reportType.getLabel(context));

        // The three help paragraphs are joined with HTML line breaks, and only the first one
        // passes through MessageFormat with the report type's label.
        String text = formattedHelpMessage +
                "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_dailybottlefeedvspumping2) +
                "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_dailybottlefeedvspumping3);
        reportViewerPageAdapter.setExplanationText(text);
    }

    @Override
    public boolean isLegendShown() {
        return true;
    }

    private Series createBottlePumpGraphView(SelectedTimeFrame timeFrame) {
        // The range runs from the start of the day timeFrame.getDaysAgo() days back up to the
        // current moment, so the last day covered is only partly over.
        List<DailyBottleLiquidTypesQuantity> reports = bottleReportsTopology.getDailyLiquidTypeQuantitiesFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());

        // extractForType keeps one entry per day in the same order, reduced to the pump liquid
        // type.
        List<DailyBottleLiquidTypeQuantity> pumpReports = extractForType(reports, BottleLiquidType.PUMP);

        Series pumpSeries = createGraphViewForLiquidType(context.getResources().getColor(R.color.bottle_liquid_type_pump), pumpReports, BottleLiquidType.PUMP, timeFrame);

        return pumpSeries;
    }

    private List<DailyBottleLiquidTypeQuantity> extractForType(List<DailyBottleLiquidTypesQuantity> quantities, BottleLiquidType bottleLiquidType) {
        List<DailyBottleLiquidTypeQuantity> typeQuantities = new ArrayList<DailyBottleLiquidTypeQuantity>();
        for (DailyBottleLiquidTypesQuantity typesQuantity : quantities) {
            DailyBottleLiquidTypeQuantity typeQuantity = typesQuantity.getForType(bottleLiquidType);
            typeQuantities.add(typeQuantity);
        }
        return typeQuantities;
    }

    private Series createGraphViewForLiquidType(int colorResourceId, List<DailyBottleLiquidTypeQuantity> reports, BottleLiquidType bottleLiquidType, SelectedTimeFrame timeFrame) {
        // Each day's amount is read in the bottle measurement type loaded from the registry.
        MeasurementType measurementType = registry.loadBottleMeasurementType().getMeasurementType();

        LinkedList<DataPoint<Integer, Double>> datas = new LinkedList<DataPoint<Integer, Double>>();
        // Positions count down from size - 1 while addFirst builds the list from the back, so the
        // list ends in ascending x order with the first report at the highest x. For three reports
        // r0, r1 and r2 the points are (0, r2), (1, r1), (2, r0).
        int dayPosition = reports.size();
        for (DailyBottleLiquidTypeQuantity report : reports) {
            double quantity = report.getQuantity(measurementType).getAmount().doubleValue();

            if (quantity > maxQuantity) {
                maxQuantity = quantity;
            }

            datas.addFirst(new DataPoint<Integer, Double>(dayPosition - 1, quantity));
            dayPosition--;
        }

        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (DataPoint<Integer, Double> dataPoint : datas) {
            dataAdapter.add(dataPoint);
        }

        String label = context.getString(R.string.bottle) + " (" + bottleLiquidType.getLabel(context) + ")";

        Series dataSeries = createSeries(timeFrame, colorResourceId, label);
        dataSeries.setDataAdapter(dataAdapter);
        return dataSeries;
    }

    private Series createPumpingsGraphView(SelectedTimeFrame timeFrame) {
        // Unlike the bottle query, this one asks the pumping topology by a day count rather than
        // by a date range.
        List<ConsolidatedDailyPumpingReport> pumpingReports = pumpingReportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());

        LinkedList<DataPoint<Integer, Double>> datas = new LinkedList<DataPoint<Integer, Double>>();
        int dayPosition = pumpingReports.size();
        for (ConsolidatedDailyPumpingReport report : pumpingReports) {
            BigDecimal quantity = report.getTotalQuantity();

            // The value passes through protectAgainstInfinity before it can raise maxQuantity or
            // be plotted.
            double quantityValue = NumberUtility.protectAgainstInfinity(quantity.doubleValue());

            if (quantityValue > maxQuantity) {
                maxQuantity = quantityValue;
            }

            // Points are placed by the same countdown as the bottle series. The two lines share x
            // positions only when both sources return the same number of days in the same order.
            datas.addFirst(new DataPoint<Integer, Double>(dayPosition - 1, quantityValue));
            dayPosition--;
        }

        SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<Integer, Double>();
        for (DataPoint<Integer, Double> dataPoint : datas) {
            dataAdapter.add(dataPoint);
        }

        String label = context.getString(R.string.pumpings);

        Series dataSeries = createSeries(timeFrame, Color.parseColor("#FF00FF"), label);
        dataSeries.setDataAdapter(dataAdapter);
        return dataSeries;
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        // Only the line form is offered for this report.
        return Arrays.asList(GraphType.LINE);
    }
}
