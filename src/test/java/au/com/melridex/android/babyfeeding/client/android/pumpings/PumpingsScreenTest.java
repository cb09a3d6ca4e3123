/*
 * Drives the main pumping screen, the activities it starts and its dialogs under Robolectric. The
 * before-step seeds a 40 ml pumping and marks the floating button as tapped. Each test then calls
 * open, which builds the screen into the shared controller and waits until the history has a row,
 * and the after-step destroys that screen. Dialog buttons sit inside row layouts, so click reaches
 * each one by row id and button id. Results are read back through PumpingsService or
 * FeedingServiceImpl, and activities the screen asks to start are built by hand from the intents
 * it queued.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.editText;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.find;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.findText;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The pumping screen's buttons, its full-screen timer, the transfer of a
 * pumping to a bottle feed, and the summary table and quick charts. Each test starts with one
 * 40 ml pumping two hours ago, so the screen shows its history rather than the looping intro.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpingsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created along with the field, so it uses the test application; the tests use it both to seed
     * records and to check them.
     */
    private final PumpingsService pumpings = new PumpingsService(app);
    private ActivityController<MainPumpingsActivity> controller;

    @Before
    public void onePastPumping() {
        long now = System.currentTimeMillis();
        // The seeded pumping began 7200000 ms (two hours) ago and lasted 600000 ms (ten minutes).
        pumpings.create(PumpingSide.RIGHT, PumpingQuantity.from(new BigDecimal("40"), PumpingMeasurementType.METRIC),
                new Date(now - 2 * 3600000L), new Date(now - 2 * 3600000L + 600000L), true);
        // This is marked before open builds the screen, so the floating button never starts its
        // endless bounce.
        new ApplicationPropertiesRegistryImpl(app).markHasTappedFab();
    }

    @Test
    public void longPressOnLeftRecordsAPumpingOfTheQuantityEntered() throws Exception {
        MainPumpingsActivity screen = open();

        screen.findViewById(R.pumpings.startLeftButton).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.findViewById(R.dialog_new_pumping.quantity)).setText("75");
        // The middle of the three buttons saves the entered quantity as a finished pumping without
        // a timer, which the asserts that follow check.
        click(dialog.findViewById(R.dialog_retro_create.action_buttons), R.id.dialog_three_buttons_middle);

        // Saving finishes later than the click; once two records exist, index 0 is expected to be
        // the new left-side pumping.
        waitFor(() -> pumpings.getAll(10).size() == 2);
        PumpingRecord recorded = pumpings.getAll(10).get(0);
        assertEquals(PumpingSide.LEFT, recorded.getPumpingSide());
        assertEquals(0, new BigDecimal("75").compareTo(recorded.getPumpingQuantity().getQuantity()));
        assertFalse(recorded.isUsesTimer());
        // The history refreshes separately from the store, so the test also waits for a row
        // showing the new quantity.
        waitFor(() -> findText(screen.findViewById(R.pumpings.pumpingsHistories), "75oz") != null);
    }

    @Test
    public void aTimedPumpingRunsFullScreenAndItsQuantityIsConfirmedOnStop() throws Exception {
        MainPumpingsActivity screen = open();
        screen.findViewById(R.pumpings.startRightButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.findViewById(R.dialog_new_pumping.quantity)).setText("30");
        // The right-hand button starts a timed pumping instead of saving one.
        click(dialog.findViewById(R.dialog_retro_create.action_buttons), R.id.dialog_three_buttons_right);
        waitFor(pumpings::isPumpInProgress);
        // A one-slot array is used because a lambda may capture only effectively final locals, yet
        // it must hand back the intent it polled.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the loop keeps the first non-null
        // intent it sees, which is the timer screen's.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        ActivityController<LargePumpingsTimerActivity> timer = Robolectric.buildActivity(LargePumpingsTimerActivity.class, next[0]).setup();

        timer.get().findViewById(R.id.stopFeeding).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        EditText quantity = editText(confirm.findViewById(R.dialog_confirm_pumpings_quantity.quantity));
        // The confirm dialog is prefilled with the quantity given at the start; waiting for 30
        // proves this before the value is overwritten.
        waitFor(() -> "30".equals(quantity.getText().toString()));
        quantity.setText("45");
        confirm.findViewById(R.dialog_confirm_pumpings_quantity.ok_button).performClick();

        assertFalse(pumpings.isPumpInProgress());
        PumpingRecord stopped = pumpings.getLatest();
        assertEquals(PumpingSide.RIGHT, stopped.getPumpingSide());
        assertEquals(0, new BigDecimal("45").compareTo(stopped.getPumpingQuantity().getQuantity()));
        // Confirming finishes the timer screen, which is then destroyed here, because the
        // after-step closes only the main screen.
        assertTrue(timer.get().isFinishing());
        timer.pause().stop().destroy();
    }

    @Test
    public void toBottleStartsABottleFeedOfThePumpedMilkAndMarksThePumping() throws Exception {
        MainPumpingsActivity screen = open();
        // The to-bottle control is found by id anywhere inside the history, which after open holds
        // the seeded pumping.
        View toBottle = find(screen.findViewById(R.pumpings.pumpingsHistories), v -> v.getId() == PumpingItemViewHolder.START_BUTTON);

        toBottle.performClick();
        // The right-hand of the two buttons confirms the transfer.
        click(ShadowDialog.getLatestDialog().findViewById(R.dialog_retro_create.action_buttons), R.id.dialog_two_buttons_right);

        FeedingServiceImpl feeds = new FeedingServiceImpl(app);
        waitFor(feeds::isFeedInProgress);
        BottleFeedingHistory bottle = (BottleFeedingHistory) feeds.getLatest();
        assertEquals(BottleLiquidType.PUMP, bottle.getDetail().getBottleLiquidType());
        // The bottle feed takes the pumping's 40 ml, and its liquid type marks it as pumped milk.
        assertEquals(Integer.valueOf(40), bottle.getDetail().getMl());
        // The pumping's transferred flag is saved separately from the feed, so it is waited for as
        // well.
        waitFor(() -> pumpings.getLatest().isTransferred());
    }

    @Test
    public void summaryTableAndQuickChartsShowTheQuantityPumped() throws Exception {
        MainPumpingsActivity screen = open();

        screen.findViewById(R.header.report).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        Activity table = Robolectric.buildActivity(PumpingsReportsTableSummaryActivity.class, report).setup().get();
        waitFor(() -> findText(table.getWindow().getDecorView(), "Total") != null);
        // 40 ml is about 1.353 fluid ounces, shown to two decimals as 1.35 oz, and x1 is the count
        // of the single pumping.
        assertNotNull(findText(table.getWindow().getDecorView(), "1.35 oz\nx1"));

        screen.findViewById(R.header.quickcharts).performClick();
        Dialog charts = ShadowDialog.getLatestDialog();
        // The quick charts dialog shows the same total and count in another format.
        waitFor(() -> findText(charts.getWindow().getDecorView(), "1.35 oz (x1)") != null);
    }

    @After
    public void leaveTheScreen() {
        // pausing clears the screen's static registration
        controller.pause().stop().destroy();
    }

    private MainPumpingsActivity open() throws InterruptedException {
        // Assigned to the field so that the after-step can tear this screen down.
        controller = Robolectric.buildActivity(MainPumpingsActivity.class).setup();
        MainPumpingsActivity screen = controller.get();
        ViewGroup history = (ViewGroup) screen.findViewById(R.pumpings.pumpingsHistories);
        // A first child in the history means the list has been filled.
        waitFor(() -> history.getChildCount() > 0);
        return screen;
    }

    private static void click(View buttonRow, int button) {
        // Each button id names a wrapper view, and the click goes to the flattened button inside
        // it.
        buttonRow.findViewById(button).findViewById(R.id.flattened_button).performClick();
    }
}
