/*
 * Builds a two-line chart of left and right pumped quantities per day over the selected time
 * frame, with a legend and only the line graph type. The daily reports from the pumping topology
 * are walked once to fill both series and to find the largest quantity on either side, which sets
 * the y range. Y labels are rounded to two significant digits, and the pumping measurement label
 * from the registry is appended. Unlike the total-quantity report, no averages series is added.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.pumping.CalculatedPumpingQuantity;
import au.com.melridex.android.babyfeeding.reporting.pumpings.ConsolidatedDailyPumpingReport;
import au.com.melridex.android.babyfeeding.reporting.pumpings.PumpingReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PumpingDailyIndividualQuantitiesReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final PumpingReportsTopology reportsTopology;

    PumpingDailyIndividualQuantitiesReportViewInitializer(Activity context) {
        super(context);
        this.reportsTopology = new PumpingReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        // This is final so that the anonymous y-axis formatter below can capture it.
        final String measurementTypeLabel = registry.loadPumpingMeasurementType().getLabel();

        List<ConsolidatedDailyPumpingReport> consolidatedDailyPumpingReports = reportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());

        double maxYValue = 0;

        LinkedList<DataPoint<Integer, Double>> leftData = new LinkedList<DataPoint<Integer, Double>>();
        LinkedList<DataPoint<Integer, Double>> rightData = new LinkedList<DataPoint<Integer, Double>>();

        // Positions count down from size minus one while points are prepended. With reports [r0,
        // r1, r2], r0 lands at x=2 and r2 at x=0, and each list ends up ordered [(0,r2), (1,r1),
        // (2,r0)].
        int dayPosition = consolidatedDailyPumpingReports.size();
        for (ConsolidatedDailyPumpingReport report : consolidatedDailyPumpingReports) {
            CalculatedPumpingQuantity leftPumpingQuantity = report.getLeftPumpingQuantity();
            CalculatedPumpingQuantity rightPumpingQuantity = report.getRightPumpingQuantity();

            double leftQuantity = leftPumpingQuantity.getQuantity().doubleValue();
            double rightQuantity = rightPumpingQuantity.getQuantity().doubleValue();

            // The maximum is taken across both sides so that neither line is clipped by the y
            // range.
            if (leftQuantity > maxYValue) {
                maxYValue = leftQuantity;
            }

            if (rightQuantity > maxYValue) {
                maxYValue = rightQuantity;
            }

            leftData.addFirst(new DataPoint<Integer, Double>(dayPosition - 1, leftQuantity));
            rightData.addFirst(new DataPoint<Integer, Double>(dayPosition - 1, rightQuantity));

            dayPosition--;
        }

        // A zero maximum covers both an empty report list and days whose quantities are all zero,
        // and either case shows the no-data state.
        if (maxYValue == 0) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            SimpleDataAdapter<Integer,Double> leftDataAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Integer, Double> dataPoint : leftData) {
                leftDataAdapter.add(dataPoint);
            }

            SimpleDataAdapter<Integer,Double> rightDataAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Integer, Double> dataPoint : rightData) {
                rightDataAdapter.add(dataPoint);
            }

            // Each series carries the localized left or right label because isLegendShown returns
            // true for this report.
            Series leftSeries = createSeries(timeFrame, "#99CCFF", context.getString(R.string.left));
            leftSeries.setDataAdapter(leftDataAdapter);
            Series rightSeries = createSeries(timeFrame, "#CC99FF", context.getString(R.string.right));
            rightSeries.setDataAdapter(rightDataAdapter);

            reportViewerPageAdapter.addSeries(leftSeries);
            reportViewerPageAdapter.addSeries(rightSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The (int) cast drops the fraction, so a largest quantity of 4.7 passes 4 as the axis
            // value.
            reportViewerPageAdapter.initializeYAxis((int) maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // MathContext(2, HALF_UP) keeps two significant digits. For example, 2.345
                    // becomes "2.3" and 123.4 becomes "120" once toPlainString expands the
                    // exponent.
                    BigDecimal bigDecimalValue = new BigDecimal(value.doubleValue(), new MathContext(2, RoundingMode.HALF_UP));
                    String quantityValue = bigDecimalValue.toPlainString();
                    return quantityValue + measurementTypeLabel;
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pumping_individual_daily_quantity1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.PUMPING_INDIVIDUAL_DAILY_QUANTITY.getLabel(context));
        String explainedText = formattedHelpMessage + "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_pumping_individual_daily_quantity2);
        reportViewerPageAdapter.setExplanationText(explainedText);
    }

    @Override
    public boolean isLegendShown() {
        return true;
    }

    @Override
    public List<GraphType> getSupportedGraphTypes() {
        // Only the line graph type is offered for this report.
        return Arrays.asList(GraphType.LINE);
    }

}
