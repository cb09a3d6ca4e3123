/*
 * Launches MainActivity from the package's launcher intent and waits for its delayed routing to
 * start the next screen and finish. One test checks that a fresh install builds every table and
 * routes to the welcome screen. Another marks the welcome as done and checks that a returning user
 * goes to the favourite screen. It also checks that a second launch leaves the single bootstrap
 * alarm from the first launch in place. @Before resets MainActivity's static started flag so each
 * test runs as a new process, and @After restores the default favourite.
 */
package au.com.melridex.android.babyfeeding.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import au.com.melridex.android.babyfeeding.client.android.bootstrap.WelcomeActivity;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.receivers.BootstrapBroadcastReceiver;
import au.com.melridex.android.babyfeeding.utilities.db.FeedingHistoryTableOpenHelper;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launcher routes a fresh install to the welcome and a returning user to the favourite
 * screen, arming the bootstrap alarm once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void newProcess() throws Exception {
        // The application is fetched per test in @Before, since this class resets static state
        // there too.
        app = RuntimeEnvironment.getApplication();
        // A new process starts with the static flag false; earlier tests in this sandbox may have set it.
        Field started = MainActivity.class.getDeclaredField("servicesStartedOnBootup");
        started.setAccessible(true);
        // The field is static, so no instance is passed.
        started.setBoolean(null, false);
    }

    @After
    public void forgetTheFavourite() {
        // the registry caches the favourite in a static field, which outlives this test's application
        new ApplicationPropertiesRegistryImpl(app).setFavoriteScreenType(FavoriteScreenType.getDefault());
    }

    @Test
    public void freshInstallBuildsTheDatabaseAndOpensTheWelcome() throws Exception {
        Activity main = launch();

        // With no welcome marked complete, routing goes to the welcome screen; launching also
        // creates the database.
        assertEquals(WelcomeActivity.class.getName(), awaitRouting(main).getComponent().getClassName());
        Set<String> tables = new HashSet<String>();
        SQLiteDatabase database = FeedingHistoryTableOpenHelper.getInstance(app).getReadableDatabase();
        // sqlite_master lists every table; try-with-resources closes the cursor.
        try (Cursor cursor = database.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        for (String table : Arrays.asList("feeding_histories", "feeding_notifications", "feeding_notification_triggers",
                "bottle_feeding_history_details", "babies", "baby_images", "feeding_pauses", "excretions", "sleepings",
                "pumpings", "solids_feeding_history_details", "solids_feeding_food_types", "growths", "medicines",
                "medicine_records", "pumping_notification_triggers", "excretions_notification_triggers",
                "medicine_notification_triggers", "gen_notes", "general_notes_notification_triggers",
                "sleeping_notification_triggers", "time_of_day_feeding_notification_triggers",
                "time_of_day_excretion_notification_triggers", "time_of_day_sleeping_notification_triggers",
                "time_of_day_pumping_notification_triggers", "time_of_day_general_notes_notification_triggers",
                "time_of_day_medicine_notification_triggers", "synchronization_last_save_zip", "babies_date_of_birth",
                "vaccinations", "temperatures", "teeth")) {
            // The table name is the failure message, so a failing run names the missing table.
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void afterTheWelcomeStartsOpenTheFavouriteAndArmTheBootstrapOnce() throws Exception {
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(app);
        // Marking the welcome as done makes routing go to the favourite screen; the default
        // favourite opens the feeds screen.
        registry.markCompletedWelcomeScreen();

        // Taken before launch, so it is the lower bound for the alarm's time.
        long before = System.currentTimeMillis();
        Activity first = launch();
        assertEquals(MainFeedsActivity.class.getName(), awaitRouting(first).getComponent().getClassName());
        List<ScheduledAlarm> alarms = bootstrapAlarms();
        assertEquals(1, alarms.size());
        long triggerAt = alarms.get(0).getTriggerAtMs();
        // The alarm is set 10 seconds after launch: no earlier than before + 10,000 ms and no
        // later than now + 10,000 ms.
        assertTrue(triggerAt >= before + 10000 && triggerAt <= System.currentTimeMillis() + 10000);

        // Changes the favourite between launches, so the second launch routes elsewhere.
        registry.setFavoriteScreenType(FavoriteScreenType.PUMPINGS);
        Activity second = launch();
        assertEquals(MainPumpingsActivity.class.getName(), awaitRouting(second).getComponent().getClassName());
        // Launching does not overwrite the stored favourite.
        assertEquals(FavoriteScreenType.PUMPINGS, registry.getFavoriteScreenType());
        // still the alarm the first start armed, not a new one
        assertEquals(1, bootstrapAlarms().size());
        // Being the same object means the second launch scheduled nothing new, because the static
        // flag was still set from the first.
        assertSame(alarms.get(0), bootstrapAlarms().get(0));
    }

    private Activity launch() {
        // The manifest's launcher entry must be MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * MainActivity's worker thread sleeps two seconds in real time before it routes; routing
     * starts the next screen and finishes MainActivity.
     */
    private static Intent awaitRouting(Activity activity) throws InterruptedException {
        // A 15-second bound on the routing worker's two-second real-time sleep.
        long deadline = System.currentTimeMillis() + 15000;
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Keeps polling until an intent has been started and MainActivity is finishing, or time
        // runs out.
        while ((next == null || !activity.isFinishing()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            // Running the main looper lets work posted by the worker thread execute.
            shadowOf(Looper.getMainLooper()).idle();
            // Fetches only while nothing has been taken, since each started intent is handed out
            // once.
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        assertNotNull("no activity started", next);
        assertTrue(activity.isFinishing());
        return next;
    }

    private List<ScheduledAlarm> bootstrapAlarms() {
        List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
        // Keeps only the alarms whose pending intent targets the bootstrap receiver; alarms with
        // no component are skipped.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && BootstrapBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                found.add(alarm);
            }
        }
        return found;
    }
}
