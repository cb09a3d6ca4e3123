/*
 * Checks that re-arming the feed reminders schedules alarms at fixed offsets from the end of each
 * baby's last feed. One test goes through the receiver, the service and its worker thread, waiting
 * for the service's wake lock to be released; the other calls BootstrapExecutor directly on the
 * test thread. Both collect the AlarmManager alarms whose saved intent targets
 * StartFeedAlarmBroadcastReceiver, sort their trigger times, and compare them with the expected
 * ones within two seconds.
 */
package au.com.melridex.android.babyfeeding.client.android.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.receivers.BootstrapBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartFeedAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyCreationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The bootstrap alarm's receiver starts the service, which re-arms the reminders. The
 * migrations seed three "time since the last feed" triggers: 2 h 30 s, 2 h 30 min and 3 h, counted
 * from the end of the last feed by default.
 */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

    private static final long MINUTE = 60000;
    private static final long HOUR = 60 * MINUTE;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootstrapAlarmReArmsTheFeedRemindersFromTheLastFeed() throws Exception {
        // The feed ended a minute ago, so all three offsets still lie ahead and none is left out.
        long end = System.currentTimeMillis() - MINUTE;
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(end - 10 * MINUTE), new Date(end));

        // onReceive only starts BootstrapService; the recorded intent is then run by hand below.
        new BootstrapBroadcastReceiver().onReceive(app, BootstrapBroadcastReceiver.createTriggerIntent(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BootstrapService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BootstrapService.class, service).create().startCommand(0, 1);

        // the service works on its own thread and lets its wake lock go when done
        long deadline = System.currentTimeMillis() + 10000;
        // The loop ends once a wake lock exists and has been released, or after ten seconds; a
        // lock never taken keeps it waiting to the deadline.
        while ((ShadowPowerManager.getLatestWakeLock() == null || ShadowPowerManager.getLatestWakeLock().isHeld())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // With end at T the alarms fall at T + 2 h + 30 s, T + 2 h 30 min and T + 3 h.
        assertTimes(feedReminderTimes(), end + 2 * HOUR + MINUTE / 2, end + 2 * HOUR + 30 * MINUTE, end + 3 * HOUR);
    }

    @Test
    public void everyBabyGetsRemindersFromItsOwnLastFeedAndPassedOnesAreLeftOut() {
        // The primary's feed ended 2 h 45 min ago, so its 2 h 30 s and 2 h 30 min reminders have
        // passed and only its 3 h one, 15 minutes ahead, remains.
        long primaryEnd = System.currentTimeMillis() - 2 * HOUR - 45 * MINUTE;
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(primaryEnd - 10 * MINUTE), new Date(primaryEnd));
        // The new baby becomes the current one, so the next feed is stored for it.
        SecondBabyCreationUtil.createNewBaseline(app);
        long secondEnd = System.currentTimeMillis() - MINUTE;
        new FeedingServiceImpl(app).add(FeedingType.RIGHT, new Date(secondEnd - 10 * MINUTE), new Date(secondEnd));

        // Running the executor on the test thread skips the receiver and service, so no waiting is
        // needed.
        new BootstrapExecutor(app).execute();

        assertTimes(feedReminderTimes(),
                primaryEnd + 3 * HOUR,
                secondEnd + 2 * HOUR + MINUTE / 2, secondEnd + 2 * HOUR + 30 * MINUTE, secondEnd + 3 * HOUR);
    }

    private List<Long> feedReminderTimes() {
        List<Long> times = new ArrayList<Long>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Alarms with no component or for another receiver are skipped, so only feed reminders
            // are counted.
            if (intent.getComponent() != null && StartFeedAlarmBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                times.add(alarm.getTriggerAtMs());
            }
        }
        // Sorting lines the times up with the expected ones; in the second test the primary's
        // reminder 15 minutes ahead comes before the second baby's, about two hours ahead.
        Collections.sort(times);
        return times;
    }

    /**
     * The synchronizer reads the clock twice, so a few milliseconds' drift is allowed.
     */
    private static void assertTimes(List<Long> actual, long... expected) {
        // A wrong count fails first, with the whole list in the message.
        assertEquals(actual.toString(), expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            // Each time may differ from its expected one by less than 2000 ms.
            assertTrue(actual.toString(), Math.abs(actual.get(i) - expected[i]) < 2000);
        }
    }
}
