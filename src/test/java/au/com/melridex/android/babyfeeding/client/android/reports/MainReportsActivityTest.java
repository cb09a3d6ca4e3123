/*
 * Builds the reports screen over seeded feeds or solids, and checks the chart by counting its
 * series and by the visibility of the tiny view. Each report loads off the UI thread, so
 * awaitTitle is the point of sync: it pumps the main looper until the chart title starts with the
 * report's label, and every series check comes after it. The first test switches reports through
 * the spinner. The second test picks its report beforehand through the stored report type.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryDetail;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryService;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.rentavan.charts.ShinobiChart;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * The reports screen charts the chosen report and explains it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainReportsActivityTest {

    @Test
    public void aReportWithDataIsChartedAndOneWithoutShowsNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        for (int daysAgo = 1; daysAgo <= 3; daysAgo++) {
            // withHourOfDay keeps the current minutes and seconds, so each feed starts in the nine
            // o'clock hour of its day, one, two and three days back, and lasts 20 minutes.
            long start = new DateTime().minusDays(daysAgo).withHourOfDay(9).getMillis();
            new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(start), new Date(start + 20 * 60 * 1000L));
        }
        // The screen opens on the daily feed durations report, which awaitTitle confirms before
        // anything is counted.
        MainReportsActivity reports = Robolectric.buildActivity(MainReportsActivity.class).setup().get();
        ShinobiChart chart = (ShinobiChart) reports.findViewById(R.id.reports_theGraph_shinobi);
        awaitTitle(reports, ReportType.FEED_DAILY_DURATIONS);
        // the daily durations and their running average
        assertEquals(2, chart.getSeries().size());
        // The tiny view is visible here, where the report has data, and gone below, where it has
        // none.
        assertEquals(View.VISIBLE, reports.findViewById(R.id.tiny).getVisibility());

        Spinner selector = (Spinner) reports.findViewById(R.reports_main.report_selector).findViewById(R.id.flattened_spinner);
        // Selecting by ordinal relies on the spinner listing the reports in the enum's order.
        selector.setSelection(ReportType.PEES_DAILY_COUNT.ordinal());
        awaitTitle(reports, ReportType.PEES_DAILY_COUNT);
        // no pees: only the flat line along the time frame
        assertEquals(1, chart.getSeries().size());
        assertEquals(View.GONE, reports.findViewById(R.id.tiny).getVisibility());

        reports.findViewById(R.reports_main.help_button).performClick();
        // The help button opens the reports help dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReportsHelpDialog);
    }

    @Test
    public void halfAPortionOfSolidsADayIsCharted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(app);
        registry.markHasTappedFab();
        // Stored before the screen is built, so the screen opens directly on the solids report.
        registry.updateReportType(ReportType.SOLIDS_QUANTITIES);
        for (int daysAgo = 1; daysAgo <= 3; daysAgo++) {
            long start = new DateTime().minusDays(daysAgo).withHourOfDay(9).getMillis();
            SolidsFeedingHistoryDetail halfAPortion = new SolidsFeedingHistoryDetail();
            // Each of the three days gets a half portion eaten over 10 minutes.
            halfAPortion.setQuantity(SolidsQuantity.IMPERIAL_05);
            new SolidsFeedingHistoryService(app).add(halfAPortion, new Date(start), new Date(start + 10 * 60 * 1000L));
        }
        MainReportsActivity reports = Robolectric.buildActivity(MainReportsActivity.class).setup().get();
        awaitTitle(reports, ReportType.SOLIDS_QUANTITIES);
        // the daily quantities and their running average
        assertEquals(2, ((ShinobiChart) reports.findViewById(R.id.reports_theGraph_shinobi)).getSeries().size());
        assertEquals(View.VISIBLE, reports.findViewById(R.id.tiny).getVisibility());
    }

    /** Each report is read on a worker thread, which then titles the chart on the UI thread. */
    private static void awaitTitle(MainReportsActivity reports, ReportType type) throws InterruptedException {
        // The title is read again on each pass, because the worker thread sets it only after the
        // report is read.
        TextView title = (TextView) reports.findViewById(R.id.incidental1);
        // Polls every 10 ms and idles the main looper to run what the worker posted, for at most
        // 5000 ms.
        long deadline = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!title.getText().toString().startsWith(type.getLabel(reports)) && System.currentTimeMillis() < deadline);
        // Repeated after the loop, so a timeout fails here instead of passing silently.
        assertTrue(title.getText().toString().startsWith(type.getLabel(reports)));
    }
}
