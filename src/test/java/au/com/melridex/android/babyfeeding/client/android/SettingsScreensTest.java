/*
 * Drives three settings paths under Robolectric and checks their effects through the app's own
 * readers rather than through the widgets: the general settings screen's feed-notification box and
 * clock spinner, the themes screen's teal option, and the diaper screen's favourite star with its
 * confirming dialog. The tests share one Application and a preferences registry built on it, and
 * the @After step resets the two choices that registry caches, so later tests in the same sandbox
 * start from the defaults. Before asserting, each test lets pending work run: the main looper is
 * idled, and where a service or screen finishes work off the main thread, background loopers are
 * drained or a condition is polled with a deadline.
 */
package au.com.melridex.android.babyfeeding.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartLeftBreastAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

/**
 * The general settings take effect where they are read, a theme picked on the
 * themes screen becomes the app's, and the star on a main screen makes it the favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Every service and registry in these tests is built on this application, so what one of them
     * writes the others can read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(app);

    /** The registry keeps the skin and the favourite in static fields, which outlive this test's preferences. */
    @After
    public void forgetTheCachedChoices() {
        registry.clearCachedSkin();
        // The favourite is reset by writing the default, so whatever this test chose is not what
        // the next test reads.
        registry.setFavoriteScreenType(FavoriteScreenType.getDefault());
    }

    @Test
    public void withTheFeedNotificationUntickedAndA24HourClockChosenAFeedPostsNoneAndTimesRead24Hour() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // listeners exist before the clicks.
        SettingsGeneralActivity settings = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
        // One click toggles the sticky-feed-notification box; the test name shows the box starts
        // ticked, so this leaves it unticked.
        settings.findViewById(R.settings_general.notification_sticky_feed_in_progress).performClick();
        Spinner clock = (Spinner) settings.findViewById(R.settings_general.clock_format_selections).findViewById(R.id.flattened_spinner);
        // Position 1 of the clock spinner is the 24-hour format, as the "21:05" check below shows;
        // idling lets the spinner's selection callback run.
        clock.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Starting the widget's service begins a left-breast feed as a tap on that home widget
        // would; startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(StartLeftBreastAppStartBreastFeedingWidgetService.class).create().startCommand(0, 1);
        // Worker loopers are drained before the main one, so what they post to the main thread is
        // already queued when it idles.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the feed itself is recorded on a thread of its own
        long deadline = System.currentTimeMillis() + 5000;
        // The poll stops once the feed is stored or after five seconds; in the second case the
        // assertion below reports the failure.
        while (!new FeedingServiceImpl(app).isFeedInProgress() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        assertTrue(new FeedingServiceImpl(app).isFeedInProgress());
        // No notification under the current baby's id shows the unticked setting kept the feed
        // from raising its sticky notification.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(CreateStickyFeedingNotificationListener.getCurrentBabyNotificationId(app)));
        Calendar evening = Calendar.getInstance();
        evening.set(Calendar.HOUR_OF_DAY, 21);
        evening.set(Calendar.MINUTE, 5);
        // An evening hour gives different text in 12-hour and 24-hour formats; 21 and 5 must read
        // as "21:05" once the 24-hour choice is stored.
        assertEquals("21:05", new BabyFeedingDateFormatter().formatTime(evening.getTime(), app));
    }

    @Test
    public void aThemePickedOnTheThemesScreenBecomesTheAppsAndClosesIt() {
        SettingsThemesActivity themes = Robolectric.buildActivity(SettingsThemesActivity.class).setup().get();

        // One click both stores the teal skin and finishes the screen, with no confirming step in
        // between.
        themes.findViewById(R.dialog_choose_preferred_theme.material_teal).performClick();

        assertEquals(ApplicationSkin.MATERIAL_TEAL, registry.skin());
        assertTrue(themes.isFinishing());
    }

    @Test
    public void theStarOnAMainScreenMakesItTheFavourite() throws Exception {
        // until the user first taps the floating button it bounces for ever; a first diaper keeps the intro away
        registry.markHasTappedFab();
        new ExcretionService(app).create(ExcretionType.PEE, new Date(System.currentTimeMillis() - 3600000));
        ActivityController<MainExcretionsActivity> diapers = Robolectric.buildActivity(MainExcretionsActivity.class).setup();
        View star = diapers.get().findViewById(R.header.favoriteButton);
        // the star gets its listener from a worker thread
        long deadline = System.currentTimeMillis() + 5000;
        // Unlike the feed poll above, this loop idles the main looper each pass, so anything the
        // worker posts to it runs and the listener can appear.
        while (shadowOf(star).getOnClickListener() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        star.performClick();
        // The confirm is the right-hand one of the dialog's two buttons; the click goes to the
        // flattened button inside it, as ScreenTests.tap does.
        ShadowDialog.getLatestDialog().findViewById(R.dialog_set_as_favorite.action_buttons).findViewById(R.id.dialog_two_buttons_right).findViewById(R.id.flattened_button).performClick();

        // The choice is read back through the same registry that the @After step resets to the
        // default.
        assertEquals(FavoriteScreenType.DIAPERS, registry.getFavoriteScreenType());
        // closed, so that what the screen's threads still post reaches no window in a later test
        diapers.pause().stop().destroy();
    }
}
