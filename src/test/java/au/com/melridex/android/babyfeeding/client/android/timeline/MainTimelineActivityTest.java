/*
 * Robolectric tests of the timeline screen. The first stores a feeding and a diaper from
 * yesterday, builds the activity, counts the day rows for the one-week frame, then picks two weeks
 * in the spinner and counts again. The second builds a pumping tick for a pumping that crosses
 * midnight and checks where the tick ends. Day rows arrive asynchronously, so awaitDayRows polls
 * the main looper until the expected count or a five second deadline. It then settles once more
 * and returns the final count.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.reports.SelectedTimeFrame;
import au.com.melridex.android.babyfeeding.client.android.timeline.generator.TickColorGenericConfigurator;
import au.com.melridex.android.babyfeeding.client.android.timeline.generator.TickTypePumpingFactory;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.today.TodayPumpingRecord;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The timeline shows one row per day of the chosen time frame.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTimelineActivityTest {

    @Test
    public void aLongerTimeFrameShowsMoreDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // until the user first taps the floating button it bounces for ever, and the looper never idles
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        // records of yesterday, which the ticks of two day rows draw
        long yesterday = new DateTime().minusDays(1).withHourOfDay(23).withMinuteOfHour(30).getMillis();
        // The feeding starts at 23:30 and lasts 60 * 60 * 1000 ms, so it ends at 00:30 today and
        // crosses into the current day.
        new FeedingServiceImpl(app).add(FeedingType.RIGHT, new Date(yesterday), new Date(yesterday + 60 * 60 * 1000L));
        new ExcretionService(app).create(ExcretionType.PEE, new Date(yesterday));
        MainTimelineActivity timeline = Robolectric.buildActivity(MainTimelineActivity.class).setup().get();
        ViewGroup days = (ViewGroup) timeline.findViewById(R.timeline_main.dashboard_shorttimeline_container);
        // The expected row count is one more than the frame's getDaysAgo(). The same number is
        // passed to awaitDayRows so that polling stops as soon as that many rows appear.
        assertEquals(SelectedTimeFrame.ONE_WEEK.getDaysAgo() + 1, awaitDayRows(days, SelectedTimeFrame.ONE_WEEK.getDaysAgo() + 1));

        // The spinner sits inside the selector view and is reached through its flattened_spinner
        // id.
        Spinner timeFrames = (Spinner) timeline.findViewById(R.timeline_main.timeframe_selector).findViewById(R.id.flattened_spinner);
        // Selecting by ordinal assumes the spinner's entries follow the declaration order of
        // SelectedTimeFrame.
        timeFrames.setSelection(SelectedTimeFrame.TWO_WEEKS.ordinal());
        assertEquals(SelectedTimeFrame.TWO_WEEKS.getDaysAgo() + 1, awaitDayRows(days, SelectedTimeFrame.TWO_WEEKS.getDaysAgo() + 1));
    }

    @Test
    public void aPumpingOverMidnightIsDrawnOnTheLaterDayUntilItsEnd() {
        // Midnight at the start of today, the day whose tick is built below.
        DateTime today = new DateTime().withTimeAtStartOfDay();
        PumpingRecord pumping = new PumpingRecord();
        pumping.setPumpingSide(PumpingSide.LEFT);
        pumping.setUsesTimer(true);
        // The pumping starts at 23:00 yesterday and ends at 02:00 today, three hours that straddle
        // midnight.
        pumping.setPumpingTime(today.minusHours(1).toDate());
        pumping.setEndTime(today.plusHours(2).toDate());
        // The activity is only built, not set up, so its screen never loads. The same record is
        // passed for both record arguments.
        TodayPumpingRecord row = new TodayPumpingRecord(pumping, Robolectric.buildActivity(MainTimelineActivity.class).get(), pumping);

        TodayTimelineTick tick = new TickTypePumpingFactory().create(today.toDate(), row, new TickColorGenericConfigurator());
        // The tick on today's row ends 2 hours into a 24 hour day, so 2 / 24 ≈ 0.0833, within a
        // tolerance of 0.0001.
        assertEquals(2 / 24d, tick.getPercentageEnd(), 0.0001);
    }

    /** The day rows are loaded on a worker thread, which posts one row at a time. */
    private static int awaitDayRows(ViewGroup days, int expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        int rows = 0;
        // Reaching the deadline does not throw. The caller's assertion then fails, showing the
        // short count.
        while (rows < expected && System.currentTimeMillis() < deadline) {
            // The pause gives the worker thread time to post rows. Idling the looper then runs
            // whatever it has posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Rows are counted from scratch on each pass, because the container may have grown
            // since the last count.
            rows = 0;
            for (int i = 0; i < days.getChildCount(); i++) {
                // Only ShortTimelineView children count as day rows, and other children in the
                // container are skipped.
                if (days.getChildAt(i) instanceof ShortTimelineView) {
                    rows++;
                }
            }
        }
        // One more wait and idle after the loop lets any rows posted past the expected count show
        // up. This way an assertion can catch too many rows as well as too few.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        rows = 0;
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i) instanceof ShortTimelineView) {
                rows++;
            }
        }
        return rows;
    }
}
