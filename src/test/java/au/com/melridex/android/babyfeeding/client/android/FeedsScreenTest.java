/*
 * Drives the feeds screen through its buttons and dialogs, then checks the result through the
 * shared service and registry and in the visible views. Each test calls open(), which stores the
 * controller. The @After step tears that controller down and clears the cached skin, so a new test
 * must also call open() or teardown fails on a null controller. Work started by a click finishes
 * on other threads, so checks wait with waitFor rather than asserting at once. Completed feeds are
 * read with getCompletedByPage(1, 10), and the tests rely on it listing the newest feed first.
 */
package au.com.melridex.android.babyfeeding.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.editText;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.find;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.findText;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ChooseThemeDialog;
import au.com.melridex.android.babyfeeding.client.android.reports.MainReportsActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPause;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPauseDao;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;

/**
 * The feeds screen's buttons and dialogs, driven as a user would,
 * checked in the database and on the screen. Each test starts with one past feed, so the screen
 * shows its history rather than the looping intro.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by setup and assertions: the same service seeds the past feed and later reads what
     * the screen saved.
     */
    private final FeedingServiceImpl feeds = new FeedingServiceImpl(app);
    private final ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(app);
    private ActivityController<MainFeedsActivity> controller;

    @Before
    public void returningUser() {
        // The seeded left feed runs from 3 hours ago to 2 hours ago (3,600,000 ms is one hour), so
        // it is a complete 60-minute feed within the last day.
        feeds.add(FeedingType.LEFT, new Date(System.currentTimeMillis() - 3 * 3600000L), new Date(System.currentTimeMillis() - 2 * 3600000L));
        // a user who has tapped the menu button once; before that it bounces without end
        registry.markHasTappedFab();
    }

    @After
    public void leaveTheScreen() {
        // pausing clears the screen's static registration and stops its threads
        controller.pause().stop().destroy();
        // the chosen skin is cached in a static field, which outlives this test's application
        registry.clearCachedSkin();
    }

    @Test
    public void leftButtonStartsALeftFeedAndOpensTheFullScreenTimer() throws Exception {
        MainFeedsActivity screen = open();

        screen.getLeftBreastButton().performClick();

        // The feed starts after the click returns, so the test waits for the service to report it.
        waitFor(feeds::isFeedInProgress);
        assertEquals(FeedingType.LEFT, feeds.getLatest().getFeedingType());
        assertTrue(screen.getStopBreastFeedingButton().isShown());
        assertFalse(screen.getLeftBreastButton().isShown());
        // Starting a breast feed also launches the full-screen timer; nextStarted waits for that
        // intent.
        assertEquals(LargeFeedTimerActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void stoppingABottleFeedAsksForTheQuantityAndSavesTheCorrection() throws Exception {
        // A running 120 ml bottle feed before the screen opens, so the screen shows its stop
        // button instead of the start buttons.
        new BottleFeedingServiceImpl(app).start(BottleQuantity.metricValueOf(120), BottleLiquidType.MILK);
        MainFeedsActivity screen = open();
        waitFor(() -> screen.getStopBreastFeedingButton().isShown());

        screen.getStopBreastFeedingButton().performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        EditText quantity = editText(confirm.findViewById(R.dialog_confirm_bottle_quantity.quantity));
        // The dialog fills in the running bottle's 120 asynchronously; replacing the text before
        // then could be overwritten.
        waitFor(() -> "120".equals(quantity.getText().toString()));
        quantity.setText("100");
        confirm.findViewById(R.dialog_confirm_bottle_quantity.ok_button).performClick();

        BottleFeedingHistory stopped = (BottleFeedingHistory) feeds.getLatest();
        assertTrue(stopped.isComplete());
        // The corrected 100 ml is saved, not the 120 the feed started with.
        assertEquals(Integer.valueOf(100), stopped.getDetail().getMl());
        // With no feed running, the screen goes back to the start buttons.
        waitFor(() -> screen.getLeftBreastButton().isShown());
    }

    @Test
    public void bottleDialogStartsABottleFeedOfTheQuantityAndLiquidEntered() throws Exception {
        MainFeedsActivity screen = open();

        screen.findViewById(R.id.newBottleFeed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The asserted "4.50" oz below means this 4.5 is taken as ounces and shown to two
        // decimals.
        editText(dialog.findViewById(R.dialog_create_bottle_feed.quantity)).setText("4.5");
        dialog.findViewById(R.dialog_create_bottle_feed.liquid_type_button_formula).performClick();
        // The right button of the dialog's two-button bar confirms it.
        clickRight(dialog.findViewById(R.dialog_retro_create.action_buttons));

        waitFor(feeds::isFeedInProgress);
        BottleFeedingHistory bottle = (BottleFeedingHistory) feeds.getLatest();
        assertEquals(BottleLiquidType.FORMULA, bottle.getDetail().getBottleLiquidType());
        assertEquals("4.50", bottle.getDetail().getOz().getDisplayableQuantity());
    }

    @Test
    public void longPressOnSolidsAddsAPastSolidsFeedOfTheChosenFoods() throws Exception {
        MainFeedsActivity screen = open();

        screen.findViewById(R.id.newSolidFeed).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.dialog_create_solids_feed.fruit).performClick();
        dialog.findViewById(R.dialog_create_solids_feed.rice).performClick();
        clickRight(dialog.findViewById(R.dialog_retro_create.action_buttons));

        // Two completed feeds: the seeded one plus the new solids feed, which comes first on the
        // page.
        waitFor(() -> feeds.getCompletedByPage(1, 10).size() == 2);
        SolidsFeedingHistory solids = (SolidsFeedingHistory) feeds.getCompletedByPage(1, 10).get(0);
        // The chosen foods are stored in the order they were tapped.
        assertEquals(Arrays.asList(SolidsFoodType.FRUIT, SolidsFoodType.RICE), solids.getDetail().getSolidsFoodTypes());
        // A retro feed is added in the past, so its end is not after the current time.
        assertFalse(solids.getEndTime().after(new Date()));
    }

    @Test
    public void longPressOnRightAddsAPastRightFeedToTheRecentList() throws Exception {
        MainFeedsActivity screen = open();
        ViewGroup recent = (ViewGroup) screen.findViewById(R.id.feedingHistories);
        // Waits for the recent list to fill before counting, so rowsBefore is not taken from an
        // empty list.
        waitFor(() -> recent.getChildCount() > 0);
        int rowsBefore = recent.getChildCount();

        screen.getRightBreastButton().performLongClick();
        clickRight(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_retro_create_action_buttons));

        waitFor(() -> feeds.getCompletedByPage(1, 10).size() == 2);
        FeedingHistory added = feeds.getCompletedByPage(1, 10).get(0);
        assertEquals(FeedingType.RIGHT, added.getFeedingType());
        // A retro feed with the dialog left untouched lasts 9 minutes, within one second either
        // way.
        assertEquals(9 * 60000L, added.getDurationInMilliseconds(), 1000);
        // soon after midnight the feed seeded hours back is on the day before, and the new feed
        // brings its day's header as well as its row
        int header = new LocalDate(added.getStartTime()).equals(new LocalDate(feeds.getCompletedByPage(1, 10).get(1).getStartTime())) ? 0 : 1;
        // Only the new row, plus a header when the new feed is on a different day from the seeded
        // one.
        waitFor(() -> recent.getChildCount() == rowsBefore + header + 1);
    }

    @Test
    public void quickChartsSummariseTheLastDayAndLinkToTheReports() throws Exception {
        MainFeedsActivity screen = open();

        screen.findViewById(R.header.quickcharts).performClick();
        Dialog charts = ShadowDialog.getLatestDialog();
        // The seeded feed is the only feed in the last day: one feed of 60 minutes.
        waitFor(() -> findText(charts.getWindow().getDecorView(), "x1 (60 mins / feed)") != null);
        // The middle button of the dialog's three-button bottom bar opens the reports.
        charts.findViewById(R.dialog_quickcharts.bottom).findViewById(R.id.dialog_three_buttons_middle)
                .findViewById(R.id.flattened_button).performClick();

        assertEquals(MainReportsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // After the charts are used, the header's "new" marker is no longer shown.
        assertFalse(screen.findViewById(R.header.quickcharts_new_icon).isShown());
    }

    @Test
    public void quickChartsTakeABottlesPauseOffItsLastDayOnce() throws Exception {
        long now = System.currentTimeMillis();
        // A 30-minute formula bottle, from 90 to 60 minutes ago, with a 10-minute pause from 80 to
        // 70 minutes ago inside it.
        BottleFeedingHistory bottle = new BottleFeedingServiceImpl(app).add(BottleQuantity.metricValueOf(120),
                new Date(now - 90 * 60000L), new Date(now - 60 * 60000L), BottleLiquidType.FORMULA);
        new FeedingPauseDao(app).create(bottle, new FeedingPause(null, new Date(now - 80 * 60000L), new Date(now - 70 * 60000L)));
        MainFeedsActivity screen = open();

        screen.findViewById(R.header.quickcharts).performClick();
        Dialog charts = ShadowDialog.getLatestDialog();
        // the formula row of the last 24 hours: the 30-minute bottle less its 10-minute pause
        waitFor(() -> findText(charts.getWindow().getDecorView(), "x1 (20 minutes)") != null);
    }

    @Test
    public void onFocusAPaidUserWithoutAThemeIsAskedForOne() throws Exception {
        MainFeedsActivity screen = open();

        // Gaining focus with no theme chosen shows the theme dialog.
        screen.onWindowFocusChanged(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChooseThemeDialog);
        // The black choice closes the dialog and records the dark skin.
        dialog.findViewById(R.dialog_choose_preferred_theme.blackTheme).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(registry.hasChosenPreferredTheme());
        // A new registry instance reads the stored skin, not the one the test holds.
        assertEquals(ApplicationSkin.DARK, new ApplicationPropertiesRegistryImpl(app).skin());
    }

    /**
     * Waits until either the start buttons or the stop button are shown, which covers tests that
     * open with a feed already running.
     */
    private MainFeedsActivity open() throws InterruptedException {
        controller = Robolectric.buildActivity(MainFeedsActivity.class).setup();
        MainFeedsActivity screen = controller.get();
        waitFor(() -> screen.getLeftBreastButton() != null && (screen.getLeftBreastButton().isShown() || screen.getStopBreastFeedingButton().isShown()));
        return screen;
    }

    private static Intent nextStarted(MainFeedsActivity screen) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent. getNextStartedActivity hands each
        // intent out once, so a second call would not return it again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Dialog bars put the flattened_button inside each slot, so the click goes to that child.
     */
    private static void clickRight(View twoButtons) {
        twoButtons.findViewById(R.id.dialog_two_buttons_right).findViewById(R.id.flattened_button).performClick();
    }
}
