/*
 * Builds a single-line chart of the total quantity pumped per day over the selected time frame,
 * plus an averages series. The daily reports are reversed, and the list index becomes the x
 * position. Each day's total feeds both the main series and the averages data, and the largest
 * total sets the y range. Y labels are rounded to two significant digits and suffixed with the
 * measurement label from the registry.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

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
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PumpingDailyTotalQuantitiesReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final PumpingReportsTopology reportsTopology;

    PumpingDailyTotalQuantitiesReportViewInitializer(Activity context) {
        super(context);
        this.reportsTopology = new PumpingReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        final String measurementTypeLabel = registry.loadPumpingMeasurementType().getLabel();

        List<ConsolidatedDailyPumpingReport> consolidatedDailyPumpingReports = reportsTopology.getDailyReportsFor(timeFrame.getDaysAgo());
        // The reversal works in place on the list returned by the topology. After it, the report
        // that came last gets x=0, which is the same position mapping the left/right quantity
        // report produces by counting down.
        Collections.reverse(consolidatedDailyPumpingReports);

        double maxYValue = 0;

        LinkedList<DataPoint<Integer, Double>> paddedData = new LinkedList<DataPoint<Integer, Double>>();

        int dayPosition = 0;
        for (ConsolidatedDailyPumpingReport report : consolidatedDailyPumpingReports) {
            BigDecimal quantity = report.getTotalQuantity();
            double quantityDoubleValue = quantity.doubleValue();

            if (quantityDoubleValue > maxYValue) {
                maxYValue = quantityDoubleValue;
            }

            paddedData.add(new DataPoint<>(dayPosition, quantityDoubleValue));
            // Average data is collected for every day, including zero days, and before the no-data
            // check below.
            addAverageData(dayPosition, quantityDoubleValue);

            dayPosition++;
        }

        // An empty list or all-zero totals leave the maximum at 0, which selects the no-data
        // state.
        if (maxYValue == 0) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            SimpleDataAdapter<Integer,Double> dataAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Integer, Double> dataPoint : paddedData) {
                dataAdapter.add(dataPoint);
            }

            Series series = createSeries(timeFrame, "#92C5FD");
            series.setDataAdapter(dataAdapter);

            // The averages series is built from the data fed to addAverageData in the loop above,
            // and it is added after the main series.
            Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(series);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The (int) cast truncates the largest total, so 9.9 becomes 9.
            reportViewerPageAdapter.initializeYAxis((int) maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    BigDecimal bigDecimalValue = new BigDecimal(value.doubleValue(), new MathContext(2, RoundingMode.HALF_UP));
                    String quantityValue = bigDecimalValue.toPlainString();
                    return quantityValue + measurementTypeLabel;
                }
            });
        }

        String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_pumping_total_daily_quantity1);
        String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.PUMPING_TOTAL_DAILY_QUANTITY.getLabel(context));
        // The two help strings are joined with an HTML double line break after {0} is filled with
        // the report label.
        String explainedText = formattedHelpMessage + "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_pumping_total_daily_quantity2);
        reportViewerPageAdapter.setExplanationText(explainedText);
    }
}
