/*
 * Robolectric tests of SleepingsRegistry with StopSleepManager and SleepingsValidator. The tests
 * start a sleep and stop it, stop a sleep whose start was moved three days back, and close a
 * running sleep by setting its end and validating it. The stopped sleep is always read back from
 * the registry, not from the object the test holds.
 */
package au.com.melridex.android.babyfeeding.sleepings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.sleepings.StopSleepManager;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Sleeps started and stopped the way the sleeps screen does it: the registry starts, StopSleepManager stops,
 * or the edit screen closes one that its validator lets through.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepingsRegistryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sleepStartedAndStoppedIsListedWithItsTimes() {
        SleepingsRegistry registry = new SleepingsRegistry(context);
        // Captured before the start so that the stored start time can be bounded from below.
        long before = System.currentTimeMillis();
        registry.startSleep();
        assertTrue(registry.isSleepInProgress());

        // A separate manager stops the sleep, so the registry queried next sees the change only
        // through storage.
        new StopSleepManager(context).stopSleep();

        List<Sleeping> sleeps = registry.getAll(10);
        assertEquals(1, sleeps.size());
        Sleeping sleep = sleeps.get(0);
        assertTrue(sleep.getStartTime().getTime() >= before);
        assertNotNull(sleep.getEndTime());
        // An end equal to the start passes, and only an end before the start fails.
        assertFalse(sleep.getEndTime().before(sleep.getStartTime()));
        assertFalse(registry.isSleepInProgress());
    }

    @Test
    public void sleepLeftRunningForDaysIsCutToOneDayWhenStopped() {
        SleepingsRegistry registry = new SleepingsRegistry(context);
        Sleeping sleep = registry.startSleep();
        // The start is moved three days back and persisted with update, so the stop sees a sleep
        // that ran for about three days.
        sleep.setStartTime(new DateTime().minusDays(3).toDate());
        registry.update(sleep);

        new StopSleepManager(context).stopSleep();

        Sleeping stopped = registry.getLatest();
        // When stopped, the sleep's start is moved to exactly one day before its end, not left
        // three days back.
        assertEquals(new DateTime(stopped.getEndTime()).minusDays(1).toDate(), stopped.getStartTime());
    }

    @Test
    public void runningSleepCanBeClosedByEditingIt() throws Exception {
        SleepingsRegistry registry = new SleepingsRegistry(context);
        Sleeping sleep = registry.startSleep();
        // The sleep started 30 minutes ago. The end set below, 10 minutes ago, gives a 20 minute
        // sleep that ends before now.
        sleep.setStartTime(new DateTime().minusMinutes(30).toDate());
        registry.update(sleep);

        sleep.setEndTime(new DateTime().minusMinutes(10).toDate());
        // There is no assertion here. The test passes as long as validate does not throw.
        new SleepingsValidator(context).validate(sleep);
    }
}
