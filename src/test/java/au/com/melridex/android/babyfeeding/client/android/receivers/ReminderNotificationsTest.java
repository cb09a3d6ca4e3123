/*
 * Checks what the app's bootstrap sets up on start: the feed reminder alarms, with their
 * notification and what tapping it does, and the ongoing notification of a running sleep, with its
 * stop button. Each test seeds data through a service and runs BootstrapExecutor. It then reads
 * the scheduled alarms, posted notifications, or started intents and services from Robolectric's
 * shadows, and fires them by hand. The before-step clears the static current activity, which the
 * sleep test's stop path would otherwise reach.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.run;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.bootstrap.BootstrapExecutor;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * A reminder's notification and what tapping it does, and the ongoing notification
 * a running sleep keeps, which the bootstrap rebuilds and whose stop button ends the sleep.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationsTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60000;

    private final Application app = RuntimeEnvironment.getApplication();

    /** A new process has no screen in front; one left by an earlier test would be refreshed when the sleep stops. */
    @Before
    public void noScreenInFront() {
        ApplicationContext.currentActivity = null;
    }

    @Test
    public void aFeedReminderSaysHowLongItHasBeenAndTappingItOpensTheFeedsScreen() throws Exception {
        // The seeded feed runs from 130 to 120 minutes ago.
        long end = System.currentTimeMillis() - 2 * 60 * MINUTE;
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(end - 10 * MINUTE), new Date(end));
        new BootstrapExecutor(app).execute();

        ScheduledAlarm first = null;
        // The bootstrap can schedule several alarms; the loop keeps the earliest one aimed at the
        // feed reminder receiver. If none matches, first stays null and the line after the loop
        // fails with a NullPointerException.
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && StartFeedAlarmBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && (first == null || alarm.getTriggerAtMs() < first.getTriggerAtMs())) {
                first = alarm;
            }
        }
        // The alarm is never fired by a clock here; the receiver is called directly with the
        // intent the alarm saved.
        new StartFeedAlarmBroadcastReceiver().onReceive(app, shadowOf(first.operation).getSavedIntent());
        // the first of the seeded reminders, 2 h 30 s after the feed
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("It has been 2 hours and 0 minutes since the last feed", shadowOf(reminder).getContentText());

        // Sending the content intent and then idling the looper delivers the start request that is
        // read next.
        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFeedsActivity.class.getName(), opened.getComponent().getClassName());
        // The feeds screen is started from outside any activity, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A toast is also shown, and only its presence is checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBootstrapRebuildsARunningSleepsNotificationWhoseStopButtonEndsTheSleep() throws Exception {
        SleepingsRegistry sleeps = new SleepingsRegistry(app);
        // The sleep is started with no screen open, so the notification checked below can come
        // only from the bootstrap.
        sleeps.startSleep();
        // as after a restart, the bootstrap puts the notification back
        new BootstrapExecutor(app).execute();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification id depends on the current baby, so it is fetched through the same
        // helper here and in the final check.
        Notification ongoing = shadowOf(notifications).getNotification(CreateStickySleepingNotificationListener.getCurrentBabyNotificationId(app));
        assertNotNull(ongoing);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Cleared so that the next started service is the one sent by the stop button.
        shadowOf(app).clearStartedServices();
        // The custom view is built into a throwaway parent so that its stop button can be clicked
        // like a real view.
        ongoing.contentView.apply(app, new FrameLayout(app)).findViewById(R.custom_notification_sleep_in_progress.stop_button).performClick();
        run(shadowOf(app).getNextStartedService());

        assertFalse(sleeps.isSleepInProgress());
        // Stopping the sleep also removes its notification.
        assertNull(shadowOf(notifications).getNotification(CreateStickySleepingNotificationListener.getCurrentBabyNotificationId(app)));
    }
}
