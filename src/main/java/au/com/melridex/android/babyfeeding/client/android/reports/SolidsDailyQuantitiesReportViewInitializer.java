/*
 * Builds the chart page for daily solids quantities. It asks the solids topology for per-day
 * quantities from the start of a day some number of days back up to now, then reverses them. Each
 * quantity is plotted at a consecutive position from 0 and also passed to addAverageData. Y-axis
 * ticks are rounded to one decimal place and followed by the measurement unit's label. When every
 * quantity is zero, a no-data state is shown, and the two-part explanation text is set either way.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.reporting.solids.DailySolidsQuantity;
import au.com.melridex.android.babyfeeding.reporting.solids.SolidsReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

class SolidsDailyQuantitiesReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private SolidsReportsTopology reportsTopology;

    SolidsDailyQuantitiesReportViewInitializer(Activity context) {
        super(context);
        this.reportsTopology = new SolidsReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        final SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        // The range opens at the start of the day timeFrame.getDaysAgo() days before now, in the
        // default time zone, and closes at the current instant; for example, daysAgo 7 opens at
        // the start of the day seven days back.
        final List<DailySolidsQuantity> reports = reportsTopology.getDailyQuantitiesFor(new DateTime().minusDays(timeFrame.getDaysAgo()).withTimeAtStartOfDay().toDate(), new Date());
        // Reverses the list in place, so the report that came last from the topology is plotted at
        // position 0.
        Collections.reverse(reports);

        if (isEmpty(reports)) {
            reportViewerPageAdapter.initializeNoData();
        } else {
            // Loaded only when data exists, because the unit label is used only by the y-axis
            // formatter below.
            final SolidsMeasurementType solidsMeasurementType = registry.loadSOlidsMeasurementType();
            final String unit = solidsMeasurementType.getLabel();

            double maxYValue = 0;

            final LinkedList<DataPoint<Integer, Double>> datas = new LinkedList<>();

            // An indexed loop is used because the index doubles as the plotted position.
            for (int dayPosition = 0; dayPosition < reports.size(); dayPosition++) {
                final DailySolidsQuantity report = reports.get(dayPosition);
                final double quantityValue = report.getQuantity().doubleValue();

                if (quantityValue > maxYValue) {
                    maxYValue = quantityValue;
                }

                datas.add(new DataPoint<>(dayPosition, quantityValue));

                addAverageData(dayPosition, quantityValue);
            }

            SimpleDataAdapter<Integer, Double> dataAdapter = new SimpleDataAdapter<>();
            for (DataPoint<Integer, Double> dataPoint : datas) {
                dataAdapter.add(dataPoint);
            }

            final Series dataSeries = createSeries(timeFrame, "#ff00cc33");
            dataSeries.setDataAdapter(dataAdapter);

            final Series averageSeries = createAveragesSeries(timeFrame);

            reportViewerPageAdapter.addSeries(dataSeries);
            reportViewerPageAdapter.addSeries(averageSeries);

            configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

            // The cast drops the fraction of the largest quantity, so a maximum of 2.7 passes 2 as
            // the axis maximum.
            reportViewerPageAdapter.initializeYAxis((int) maxYValue, new ShinobiChartLabelFormatter() {
                @Override
                public String getFormattedString(Double value) {
                    // new BigDecimal(double) keeps the exact binary value before rounding half-up,
                    // so 1.25 becomes "1.3", while 0.15, stored just under 0.15, becomes "0.1".
                    final BigDecimal solidQuantity = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP);
                    return solidQuantity.toPlainString() + " " + unit;
                }
            });
        }

        String format = context.getString(R.string.new_reports_activity_help_explained_solids_quantities1);
        // Joins the formatted first help string and the second, unformatted string with two HTML
        // line breaks; only the first receives the report label.
        String text = MessageFormat.format(format, ReportType.SOLIDS_QUANTITIES.getLabel(context)) +
                "<br/><br/>" + context.getString(R.string.new_reports_activity_help_explained_solids_quantities2);

        reportViewerPageAdapter.setExplanationText(text);
    }

    /**
     * A day counts as having data when its quantity is non-zero, including fractions such as 0.5.
     * The method returns true when every day is zero, or when the list is empty.
     */
    private boolean isEmpty(List<DailySolidsQuantity> reports) {
        boolean isEmpty = true;

        for (DailySolidsQuantity report: reports) {
            // Any non-zero quantity, negative values included, marks the list as having data.
            if (report.getQuantity().doubleValue() != 0) {
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }
}
