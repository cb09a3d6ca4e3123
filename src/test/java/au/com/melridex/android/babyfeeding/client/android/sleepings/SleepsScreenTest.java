/*
 * Exercises the sleeps screen and the activities and dialogs it opens. Each one is built by hand
 * under Robolectric from the intent or dialog that the previous step produced. The before-step
 * stores a two-hour nap, 13:00 to 15:00 yesterday, through SleepingsRegistry, which every test
 * shares and uses to check what the screen stored. Screen work completes later than the click, so
 * tests use await on a view or on registry state before asserting. The counts in the assertions
 * include the nap, so a test that adds one sleep expects two.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.await;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.pickDate;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.QuickSleepingChartsDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.AdjustStartTimeDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.sleeps.AddSleepRetrospectivelyDialog;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The sleeps screen, its past-sleep dialog, history, heatmap, sum-table and quick charts.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepsScreenTest {

    private Application app;
    private SleepingsRegistry sleeps;

    @Before
    public void yesterdaysNap() {
        // Set in each test's before-step, since each test gets a fresh application.
        app = RuntimeEnvironment.getApplication();
        // a user who has tapped the FAB once: it no longer bounces (an endless animation)
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
        sleeps = new SleepingsRegistry(app);
        // with a history the screen shows no intro animation
        DateTime start = new DateTime().minusDays(1).withTime(13, 0, 0, 0);
        // plusHours(2) ends the nap at 15:00 on the same day, so the whole nap lies inside
        // yesterday.
        sleeps.addSleep(start.toDate(), start.plusHours(2).toDate());
    }

    @Test
    public void startAndStopButtonsRecordASleep() throws Exception {
        MainSleeepingsActivity screen = Robolectric.buildActivity(MainSleeepingsActivity.class).setup().get();
        final View stop = screen.findViewById(R.sleepings.stopSleepingButton);

        screen.findViewById(R.sleepings.startSleepingButton).performClick();
        // The stop button appears once the sleep is running, and its visibility shows that the
        // start went through.
        await(() -> stop.getVisibility() == View.VISIBLE);
        assertTrue(sleeps.isSleepInProgress());

        stop.performClick();
        await(() -> stop.getVisibility() == View.GONE);
        assertFalse(sleeps.isSleepInProgress());
        // Two sleeps: the seeded nap and the one just stopped.
        assertEquals(2, sleeps.getAll().size());
    }

    @Test
    public void aSleepFromMidnightCountsAsSleptToday() throws Exception {
        // withTimeAtStartOfDay gives today's 00:00 in the default time zone, so the 50-minute
        // sleep ends at 00:50, wholly within today.
        DateTime midnight = new DateTime().withTimeAtStartOfDay();
        sleeps.addSleep(midnight.toDate(), midnight.plusMinutes(50).toDate());
        MainSleeepingsActivity screen = Robolectric.buildActivity(MainSleeepingsActivity.class).setup().get();
        final TextView sleptToday = screen.findViewById(R.sleepings.timeSleptTodayTime);

        // Yesterday's nap adds nothing to today's figure, so the total reads 50 mins.
        await(() -> sleptToday.getText().toString().startsWith("50 mins"));
    }

    @Test
    public void longPressAddsAPastSleep() throws Exception {
        MainSleeepingsActivity screen = Robolectric.buildActivity(MainSleeepingsActivity.class).setup().get();

        // A long press opens the past-sleep dialog instead of starting a sleep.
        screen.findViewById(R.sleepings.startSleepingButton).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddSleepRetrospectivelyDialog);
        // Confirming with the dialog's default times stores a new sleep.
        tap(dialog.findViewById(R.id.dialog_two_buttons_right));

        await(() -> sleeps.getAll().size() == 2);
        Sleeping added = sleeps.getLatest();
        // The test expects the default times to span 9 minutes; the millisecond difference is
        // divided by 60000 with integer division, which drops any seconds.
        assertEquals(9, (added.getEndTime().getTime() - added.getStartTime().getTime()) / 60000);
    }

    /**
     * NATIVE graphics mode measures text with real fonts, so the line count checked below comes
     * from an actual layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adjustingARunningSleepShowsItsStartDateOnOneLine() throws Exception {
        MainSleeepingsActivity screen = Robolectric.buildActivity(MainSleeepingsActivity.class).setup().get();
        screen.findViewById(R.sleepings.startSleepingButton).performClick();
        // The adjust button is used only once the registry holds the sleep as running.
        await(sleeps::isSleepInProgress);

        // (the timer service that shows the running sleep's row does not run here)
        screen.findViewById(R.id.in_progress_adjust_start_time_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdjustStartTimeDialog);
        // a date with a wide month, picked as the user would
        TextView date = pickDate(dialog.findViewById(R.id.dialog_adjust_start_time_pickStartDateButton), 2025, Calendar.MAY, 28);

        // as the dialog's window lays it out
        assertEquals("28 May 2025", date.getText().toString());
        // A single line means the date fits within the width the dialog gives it.
        assertEquals(1, date.getLineCount());
    }

    @Test
    public void historyRowOpensTheEditorWhichDeletesTheSleep() throws Exception {
        ViewAllSleepingActivity all = Robolectric.buildActivity(ViewAllSleepingActivity.class).setup().get();
        final ListView list = all.findViewById(R.view_all_sleeping_sessions.histories);
        await(() -> list.getAdapter().getCount() > 0);
        // populateItems builds the list's row views so that findViewById can reach them; the first
        // edit button found belongs to the only sleep.
        shadowOf(list).populateItems();
        list.findViewById(R.id.slidable_hidden_basement_row_button_edit).performClick();

        Intent edit = shadowOf(all).getNextStartedActivity();
        assertEquals(EditSleepingActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditSleepingActivity.class, edit).setup().get();
        tap(editor.findViewById(R.edit.delete));
        // Deleting asks for confirmation: the positive button confirms it, and idling runs
        // whatever the deletion posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        // The list held only the seeded nap, so deleting it empties the registry.
        assertTrue(sleeps.getAll().isEmpty());
    }

    @Test
    public void heatmapShowsYesterdaysNap() throws Exception {
        MainSleeepingsActivity screen = Robolectric.buildActivity(MainSleeepingsActivity.class).setup().get();
        screen.findViewById(R.header.heatmap).performClick();
        Intent heatmap = shadowOf(screen).getNextStartedActivity();
        assertEquals(SleepingHeatmapActivity.class.getName(), heatmap.getComponent().getClassName());

        Activity map = Robolectric.buildActivity(SleepingHeatmapActivity.class, heatmap).setup().get();
        final ViewGroup scroll = map.findViewById(R.sleeping_heatmap.scrollview);
        // The heatmap appears as the single child of the scroll view once it is built.
        await(() -> scroll.getChildCount() == 1);
        // the two full hours of the nap are drawn in the darkest green, and nothing else is
        final List<Integer> cells = new ArrayList<Integer>();
        // A canvas subclass that records the paint colour of each drawRect call and draws nothing.
        scroll.getChildAt(0).draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                cells.add(paint.getColor());
            }
        });
        // The seeded nap spans two whole hours, so two cells of that colour are expected.
        assertEquals(2, Collections.frequency(cells, 0xff00922e));
    }

    @Test
    public void sumTableAndQuickChartsCountYesterdaysNap() throws Exception {
        MainSleeepingsActivity screen = Robolectric.buildActivity(MainSleeepingsActivity.class).setup().get();
        screen.findViewById(R.header.report).performClick();
        Intent table = shadowOf(screen).getNextStartedActivity();
        assertEquals(SleepingsReportsTableSummaryActivity.class.getName(), table.getComponent().getClassName());
        Activity summary = Robolectric.buildActivity(SleepingsReportsTableSummaryActivity.class, table).setup().get();
        final ViewGroup rows = summary.findViewById(R.reports_table_summary.tableData);
        // Child 1 is read as yesterday's row, so the wait is for more than one child.
        await(() -> rows.getChildCount() > 1);
        TextView yesterday = rows.getChildAt(1).findViewById(R.reports_table_summary.slept_for_value);
        // The two-hour nap is shown as 2 hours, 0 minutes.
        assertEquals("2 hours, 0 minutes", yesterday.getText().toString());

        Sleeping nap = sleeps.getLatest();
        // Read before the dialog opens and again in the check below, which gives a value from
        // before and from after the dialog filled its text.
        String endedBefore = nap.getTimeSinceEndOfThisFeed(app);
        screen.findViewById(R.header.quickcharts).performClick();
        final Dialog charts = ShadowDialog.getLatestDialog();
        assertTrue(charts instanceof QuickSleepingChartsDialog);
        // The dialog fills in this view later, so both its presence and its non-empty text are
        // waited for.
        await(() -> charts.findViewById(R.sleepings.lastSleepEndedAtTime) != null
                && ((TextView) charts.findViewById(R.sleepings.lastSleepEndedAtTime)).length() > 0);
        // how long ago the nap ended (a minute may have turned meanwhile)
        String ended = ((TextView) charts.findViewById(R.sleepings.lastSleepEndedAtTime)).getText().toString();
        assertTrue(ended, ended.equals(endedBefore) || ended.equals(nap.getTimeSinceEndOfThisFeed(app)));
    }
}
