/*
 * Charts the number of dry diapers per day over the selected time frame as a single series with an
 * averages line. doSpecificInitialization fetches one DiapersPerDay per day, reverses the list in
 * place, and falls back to the no-data view when every count is zero. Otherwise each day becomes a
 * point at an ascending x position and is also passed to the inherited average handling. The y
 * axis is sized to the largest count. The explanation text is set in both branches.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.reporting.excretions.DiapersPerDay;
import au.com.melridex.android.babyfeeding.reporting.excretions.ExcretionsReportsTopology;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.DataPoint;
import com.rentavan.charts.Series;
import com.rentavan.charts.SimpleDataAdapter;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class DryDiapersDailyQuantitiesReportViewInitializer extends AbstractReportViewerInitializer implements ReportViewerInitializer {

    private final ExcretionsReportsTopology reportsTopology;

    DryDiapersDailyQuantitiesReportViewInitializer(Activity context) {
        super(context);
        reportsTopology = new ExcretionsReportsTopology(context);
    }

    @Override
    public void doSpecificInitialization(ReportViewerPageAdapter reportViewerPageAdapter) {
        SelectedTimeFrame timeFrame = reportViewerPageAdapter.getSelectedTimeFrame();
        List<DiapersPerDay> reports = reportsTopology.getReportPerDayFor(ExcretionType.DRY_DIAPER, timeFrame.getDaysAgo());
        // The reversal changes the list returned by the topology, and it decides which report
        // becomes day position 0.
        Collections.reverse(reports);

            // isEmpty is true for an empty list as well as for a list whose counts are all zero.
            if (isEmpty(reports)) {
                reportViewerPageAdapter.initializeNoData();
            } else {
                int maxCount = 0;

                int dayPosition = 0;
                LinkedList<DataPoint<Integer, Integer>> paddedData = new LinkedList<DataPoint<Integer, Integer>>();
                for (DiapersPerDay report : reports) {
                    int quantityValue = report.getQuantity();
                    paddedData.add(new DataPoint(dayPosition, quantityValue));

                    if (quantityValue > maxCount) {
                        maxCount = quantityValue;
                    }

                    // Every point reaches addAverageData before addAveragesSeries runs below, so
                    // that call covers every day.
                    addAverageData(dayPosition, quantityValue);
                    dayPosition++;
                }

                SimpleDataAdapter<Integer, Integer> dataAdapter = new SimpleDataAdapter<Integer, Integer>();
                for (DataPoint<Integer, Integer> dataPoint : paddedData) {
                    dataAdapter.add(dataPoint);
                }

                Series dataSeries = createSeries(timeFrame, context.getResources().getString(R.color.dry_diaper));
                dataSeries.setDataAdapter(dataAdapter);
                reportViewerPageAdapter.addSeries(dataSeries);
                addAveragesSeries(reportViewerPageAdapter, timeFrame);
                configureXAxisForDailyGranularity(reportViewerPageAdapter, timeFrame);

                // The axis maximum is the raw peak count with no rounding up. Labels drop the
                // fraction, so 2.9 shows as 2.
                reportViewerPageAdapter.initializeYAxis(maxCount, new ShinobiChartLabelFormatter() {
                    @Override
                    public String getFormattedString(Double value) {
                        return String.valueOf(value.intValue());
                    }
                });
            }

            String rawHelpMessage = context.getString(R.string.new_reports_activity_help_explained_dry_diapers_daily_count);
            String formattedHelpMessage = MessageFormat.format(rawHelpMessage, ReportType.DRY_DIAPERS_DAILY_COUNT.getLabel(context));

            reportViewerPageAdapter.setExplanationText(formattedHelpMessage);
        }

    private boolean isEmpty(List<DiapersPerDay> reports) {
        boolean isEmpty = true;
        for (DiapersPerDay report : reports) {
            // Any non-zero count, including a negative one, marks the list as having data.
            if (report.getQuantity() != 0) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }
}
