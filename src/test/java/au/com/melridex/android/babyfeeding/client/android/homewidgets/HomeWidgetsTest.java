/*
 * Places app widgets on Robolectric's simulated home screen, taps their buttons and checks both
 * the records the services keep and the views the widgets show. Before each test, the widget
 * manager's internal service is replaced with a dynamic proxy. The proxy turns updates sent for a
 * whole provider into updates for each placed widget, and forwards every other call to the
 * platform service. The tap helper runs the service a button's pending intent starts and then
 * drains the loopers, while await polls for results produced on other threads. After each test the
 * static name cache is cleared.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.fourbyone.QuickLaunchWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions.RecordExcretionsPanelAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes.BathsAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps.ControlSleepAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature.LatestTemperatureWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature.TemperatureButtonWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.GenericProfileWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.LastFeedTimeAgoWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.FeedsPanelAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.PumpingsAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone.excretions.ExcretionTodayWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.pumpings.RecordPumpingsActivity;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.temperature.RecordNewTemperatureActivity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Widgets placed on the home screen show the stored data, and their buttons' services
 * record, start and stop events, which the widgets then show.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    /**
     * One minute in milliseconds, used to build feed times relative to now.
     */
    private static final long MINUTE = 60000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The manager whose internal service homeScreen replaces, so both providers and views go
     * through the proxy.
     */
    private AppWidgetManager widgets;

    /**
     * Robolectric's widget host drops views sent for a whole provider, which is how most providers
     * update; the launcher applies them to each of the provider's placed widgets, and so does this.
     */
    @Before
    public void homeScreen() throws Exception {
        // a new process has no screen in front; one left by an earlier test would be refreshed when an event stops
        ApplicationContext.currentActivity = null;
        widgets = AppWidgetManager.getInstance(app);
        // mService is the manager's private field for its internal service, so it is made
        // accessible before being read and replaced.
        Field service = AppWidgetManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        // The original service is kept so every call the proxy does not handle is forwarded to it.
        final Object platform = service.get(widgets);
        // The interface is internal to the platform, so it is loaded by name and not referenced
        // directly.
        Class<?> type = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        service.set(widgets, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Only provider-wide updates are intercepted: args[0] is the provider and args[1] the
            // views, which are applied to every widget ID of that provider.
            if (method.getName().equals("updateAppWidgetProvider")) {
                widgets.updateAppWidget(widgets.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                return null;
            }
            // Every other method is invoked on the original service through reflection.
            return method.invoke(platform, args);
        }));
    }

    /** The name given below stays in BabyDao's static cache; later tests in this sandbox start from none. */
    @After
    public void forgetTheCachedName() {
        BabyDao.clearCacheNames();
    }

    @Test
    public void feedPanelStartsAndStopsABreastFeed() throws Exception {
        // createWidget places a widget of the given provider and layout on the simulated home
        // screen and returns its ID.
        final int id = shadowOf(widgets).createWidget(FeedsPanelAppWidgetProvider.class, R.layout.widgets_twobyone_feeds_panel);

        tap(id, R.widgets_twobyone_feeds_panel.left_breast_button);
        // the feed itself is recorded on a thread of its own
        await(() -> new FeedingServiceImpl(app).isFeedInProgress());
        assertEquals(FeedingType.LEFT, new FeedingServiceImpl(app).getLatest().getFeedingType());
        assertEquals(View.VISIBLE, view(id, R.widgets_twobyone_feeds_panel.stop_buttons).getVisibility());

        tap(id, R.widgets_twobyone_feeds_panel.stop_button);
        // The feed service reports the stop at once, but the widget only switches back later, so
        // the view is awaited.
        assertFalse(new FeedingServiceImpl(app).isFeedInProgress());
        // the widgets learn of the end on a thread of their own
        await(() -> view(id, R.widgets_twobyone_feeds_panel.feed_buttons).getVisibility() == View.VISIBLE);
        // await returns quietly after a timeout, so this assertion is what fails if the feed
        // buttons never come back.
        assertEquals(View.VISIBLE, view(id, R.widgets_twobyone_feeds_panel.feed_buttons).getVisibility());
    }

    @Test
    public void refreshBringsTheLastFeedSummaryUpToDate() throws Exception {
        int id = shadowOf(widgets).createWidget(LastFeedTimeAgoWidgetProvider.class, R.layout.widgets_threebyone_last_feed_time_ago);
        // With no feed stored, the start-time view shows "n/a".
        assertEquals("n/a", text(id, R.widgets_threebyone_last_feed_time_ago.start_time));

        long now = System.currentTimeMillis();
        // The feed ends 50.5 minutes ago; the extra 30 s keeps the elapsed time mid-minute, so a
        // few seconds of test run cannot change the expected "50m ago".
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(now - 70 * MINUTE - 30000), new Date(now - 50 * MINUTE - 30000));
        tap(id, R.widgets_threebyone_last_feed_time_ago.refresh);

        assertEquals("50m ago", text(id, R.widgets_threebyone_last_feed_time_ago.top_right_text));
    }

    @Test
    public void diaperPanelRecordsAndTheTodaySummaryCountsIt() throws Exception {
        int panel = shadowOf(widgets).createWidget(RecordExcretionsPanelAppWidgetProvider.class, R.layout.widgets_twobyone_record_excretions);
        int today = shadowOf(widgets).createWidget(ExcretionTodayWidgetProvider.class, R.layout.widgets_twobyone_excretion_today);

        // One poo-and-pee tap must count once as a pee and once as a poo in the today widget,
        // which gets no tap of its own.
        tap(panel, R.widgets_twobyone_record_excretions.new_poo_and_pee_button);

        assertEquals(ExcretionType.POO_AND_PEE, new ExcretionService(app).getLatestChangeOfAnySort().getType());
        assertEquals("x1", text(today, R.widgets_twobyone_excretion_last_24_hours.pee_count));
        assertEquals("x1", text(today, R.widgets_twobyone_excretion_last_24_hours.poo_count));
    }

    @Test
    public void sleepButtonStartsThenStopsASleep() throws Exception {
        int id = shadowOf(widgets).createWidget(ControlSleepAppWidgetProvider.class, R.layout.widgets_onebyone_sleeps_control);

        tap(id, R.widgets_onebyone_sleeps_control.start_button);
        // The sleep is already recorded when tap returns, because tap drains every live looper
        // before this check.
        assertTrue(new SleepingsRegistry(app).isSleepInProgress());
        assertEquals(View.VISIBLE, view(id, R.widgets_onebyone_sleeps_control.stop_button).getVisibility());

        tap(id, R.widgets_onebyone_sleeps_control.stop_button);
        assertFalse(new SleepingsRegistry(app).isSleepInProgress());
        assertEquals(View.VISIBLE, view(id, R.widgets_onebyone_sleeps_control.start_button).getVisibility());
    }

    @Test
    public void pumpingPanelOpensTheFormForItsSideWhoseTimerTheStopButtonEnds() throws Exception {
        int id = shadowOf(widgets).createWidget(PumpingsAppWidgetProvider.class, R.layout.widgets_twobyone_pumpings);
        // The button's service opens the pumping form, so the form is built from the application's
        // next started activity.
        tap(id, R.widgets_twobyone_pumpings.new_right_pumping_button);
        final RecordPumpingsActivity form = Robolectric.buildActivity(RecordPumpingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((TextView) form.findViewById(R.dialog_new_pumping.quantity).findViewById(R.widget_layout_flattened_edit_text.editField)).setText("60");
        // The right button of the three-button bar saves the pumping and starts its timer.
        form.findViewById(R.dialog_retro_create.action_buttons).findViewById(R.id.dialog_three_buttons_right).findViewById(R.id.flattened_button).performClick();
        // the timer is started on a worker thread, which closes the form when done
        await(form::isFinishing);

        PumpingsService pumpings = new PumpingsService(app);
        assertEquals(PumpingSide.RIGHT, pumpings.getLatest().getPumpingSide());
        // Once the timer runs, the widget swaps its new-pumping buttons for the stop panel, which
        // the next tap uses.
        assertEquals(View.VISIBLE, view(id, R.widgets_twobyone_pumpings.stop_button_panel).getVisibility());
        tap(id, R.widgets_twobyone_pumpings.stop_button);
        assertFalse(pumpings.isPumpInProgress());
    }

    @Test
    public void bathButtonStartsAndStopsABath() throws Exception {
        int id = shadowOf(widgets).createWidget(BathsAppWidgetProvider.class, R.layout.widgets_onebyone_start_baths);
        GeneralNotesService notes = new GeneralNotesService(app);

        tap(id, R.widgets_onebyone_baths.start_button);
        assertTrue(notes.isGeneralNoteInProgress());
        assertEquals(View.VISIBLE, view(id, R.widgets_onebyone_baths.stop_button).getVisibility());

        tap(id, R.widgets_onebyone_baths.stop_button);
        assertFalse(notes.isGeneralNoteInProgress());
    }

    @Test
    public void temperatureButtonRecordsAReadingTheLatestTemperatureWidgetShows() throws Exception {
        int button = shadowOf(widgets).createWidget(TemperatureButtonWidgetProvider.class, R.layout.widgets_onebyone_temperature_button_panel);
        final int latest = shadowOf(widgets).createWidget(LatestTemperatureWidgetProvider.class, R.layout.widgets_oneone_latest_temperature_panel);
        // With no reading stored, the big temperature view shows "-".
        assertEquals("-", text(latest, R.id.widgets_onebyone_latest_temperature_panel_temperature_big));

        tap(button, R.id.widgets_onebyone_tempearture_button_panel_new_temperature);
        RecordNewTemperatureActivity form = Robolectric.buildActivity(RecordNewTemperatureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Fahrenheit is the unit until the user picks another
        Spinner fahrenheit = (Spinner) form.findViewById(R.id.temperature_value_spinner_farenheit).findViewById(R.id.flattened_spinner);
        // Selects the spinner item whose text is "100.4", so the reading saved is exactly that
        // value.
        for (int i = 0; i < fahrenheit.getCount(); i++) {
            if ("100.4".equals(fahrenheit.getItemAtPosition(i))) {
                fahrenheit.setSelection(i);
            }
        }
        // Idling runs the spinner's selection handling before the save button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.action_buttons).findViewById(R.id.dialog_two_buttons_right).findViewById(R.id.flattened_button).performClick();
        // the reading is saved, the widget updated and a toast shown from a worker thread
        await(() -> ShadowToast.getLatestToast() != null);

        // The reading is split over two views: 100.4 shows "100." in the big view and "4" in the
        // small one.
        assertEquals("100.", text(latest, R.id.widgets_onebyone_latest_temperature_panel_temperature_big));
        assertEquals("4", text(latest, R.id.widgets_onebyone_latest_temperature_panel_temperature_small));
    }

    @Test
    public void profileWidgetShowsTheBabyAndQuickLaunchOpensAScreen() throws Exception {
        // Stores the baby's name, birth date and gender; the profile widget shows the name in its
        // small name view, and this name is what the After method clears from the cache.
        new BabyRegistryImpl(app).update(null, "Ada Lovelace", new BabyDateOfBirth(1, 3, 2025), BabyGender.FEMALE);
        int profile = shadowOf(widgets).createWidget(GenericProfileWidgetProvider.class, R.layout.widgets_threebyone_mybaby);
        int launcher = shadowOf(widgets).createWidget(QuickLaunchWidgetProvider.class, R.layout.widgets_fourbyone_quicklaunch);
        assertEquals("Ada Lovelace", text(profile, R.widgets_threebyone_mybaby.name_small));

        // The quick-launch button starts an activity instead of a service, so it is clicked
        // directly and not through tap.
        view(launcher, R.widgets_fourbyone_quicklaunch.excretions).performClick();

        assertEquals(MainExcretionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private View view(int widgetId, int viewId) {
        // getViewFor returns the view the host built for that widget, with the latest remote views
        // applied to it.
        return shadowOf(widgets).getViewFor(widgetId).findViewById(viewId);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId, viewId)).getText().toString();
    }

    /** Taps a widget button and runs the service its pending intent starts, as the platform does. */
    private void tap(int widgetId, int buttonId) throws Exception {
        // Clearing first makes the next started service the one this click started.
        shadowOf(app).clearStartedServices();
        view(widgetId, buttonId).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // The service class is looked up by the intent's component name; asSubclass throws if that
        // class is not a Service.
        Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        // Creates the service and delivers the start command with flags 0 and start ID 1, as the
        // platform does for a first start.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        // Idles every other live looper, so work the service posted to handler threads runs;
        // loopers whose threads have ended are skipped.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        // The main looper runs last, so widget updates posted back from those threads are applied
        // before the caller checks views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms for up to 5 seconds and returns without failing on timeout, leaving the
     * caller's assertion to report it; the last idle runs anything the result posted.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
