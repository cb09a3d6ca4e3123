/*
 * Drives each reminder settings screen through its add dialog, or seeds triggers and resyncs
 * directly. It then reads the alarms held by Robolectric's AlarmManager shadow. Helpers walk the
 * view tree to find the add buttons, set spinner positions and picker times, press save, and poll
 * for alarms addressed to one receiver class, sorted by trigger time. An interval reminder is
 * checked as the last matching event's end plus its interval, within five seconds. A time-of-day
 * reminder is checked as the next occurrence of its hour and minute within a day. One test follows
 * a feed-duration alarm into its notification and stops the running feed through the watch action.
 * The journal tests check which entry category and subcategory reminders count from.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.run;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.SettingsNotificaitonsActivity;
import au.com.melridex.android.babyfeeding.client.android.SettingsStartFeedingNotificationsActivity;
import au.com.melridex.android.babyfeeding.client.android.SettingsStopFeedingNotificationsActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartLeftBreastAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StopBreastFeedingWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.notifications.excretions.SettingsExcretionsReminderNotificationsActivity;
import au.com.melridex.android.babyfeeding.client.android.notifications.generalnotes.SettingsGeneralNotesReminderNotificationActivity;
import au.com.melridex.android.babyfeeding.client.android.notifications.medicines.SettingsMedicineRecordReminderNotificationActivity;
import au.com.melridex.android.babyfeeding.client.android.notifications.pumpings.SettingsPumpingReminderNotificationsActivity;
import au.com.melridex.android.babyfeeding.client.android.notifications.sleepings.SettingsSleepingsReminderNotificationActivity;
import au.com.melridex.android.babyfeeding.client.android.receivers.FeedAlarmDurationBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartExcretionTimeOfDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartFeedAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartGeneralNoteAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartGeneralNoteTimeOfDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartMedicineRecordTimeOfDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartPumpingAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartSleepingTimeOfTheDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Each reminder settings screen stores a trigger from its add dialog and arms the
 * alarm it stands for, either a time after the last event or a time of day.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderSettingsTest {

    private static final long MINUTE = 60000;
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final long HOUR = 60 * MINUTE;

    /**
     * Shared by every test and helper for services, system services and resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFeedReminderAddedFromTheAlarmsRowFiresThatLongAfterTheLastFeed() throws Exception {
        // The feed ended one minute ago after running ten minutes; the new reminder counts from
        // this end.
        long end = System.currentTimeMillis() - MINUTE;
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(end - 10 * MINUTE), new Date(end));
        // On the alarms screen, row 0 leads to the feed reminders screen, which the class check
        // below confirms.
        SettingsNotificaitonsActivity alarms = Robolectric.buildActivity(SettingsNotificaitonsActivity.class).setup().get();
        ((ViewGroup) alarms.findViewById(R.settings_notifications.rows)).getChildAt(0).performClick();
        // open builds whatever activity the row started, from the intent's component name.
        Activity screen = open(shadowOf(alarms).getNextStartedActivity());
        assertEquals(SettingsStartFeedingNotificationsActivity.class, screen.getClass());

        addButtons(screen).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Hours spinner position 1, the one-hour interval the assertion expects.
        pick(dialog, R.dialog_add_notification_trigger.hoursSpinner, 1);
        save(dialog);

        // the three seeded reminders (2 h 30 s, 2 h 30 min, 3 h) and the new one at 1 h
        List<Long> times = alarmTimes(StartFeedAlarmBroadcastReceiver.class, 4);
        assertEquals(4, times.size());
        // The times are sorted, and end + 1 h is earlier than every seeded reminder, so the new
        // alarm is first.
        assertNear(end + HOUR, times.get(0));
    }

    @Test
    public void aFeedDurationReminderFiresDuringTheNextFeedAndItsNotificationStopsTheFeed() throws Exception {
        // The stop-feeding screen holds the reminders that fire a set time into a feed.
        Activity screen = Robolectric.buildActivity(SettingsStopFeedingNotificationsActivity.class).setup().get();
        addButtons(screen).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Minutes spinner position 20, matching the start + 20 minutes searched for below.
        pick(dialog, R.dialog_add_notification_trigger.minutesSpiner, 20);
        save(dialog);

        // Taken just before the feed starts, so the 20-minute alarm falls within five seconds of
        // start + 20 min.
        long start = System.currentTimeMillis();
        // Starting a feed through the widget service arms the duration alarms counted from its
        // start.
        run(new Intent(app, StartLeftBreastAppStartBreastFeedingWidgetService.class));
        // the seeded feed-duration reminders are armed with it
        ScheduledAlarm alarm = null;
        // Four alarms are expected, the seeded ones plus the new one; the loop keeps the last one
        // within five seconds of the target.
        for (ScheduledAlarm armed : alarms(FeedAlarmDurationBroadcastReceiver.class, 4)) {
            if (Math.abs(armed.getTriggerAtMs() - (start + 20 * MINUTE)) < 5000) {
                alarm = armed;
            }
        }
        assertNotNull(alarm);

        // Passes the alarm's saved intent to the receiver, as a delivered alarm would.
        new FeedAlarmDurationBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification reminder = null;
        // Keeps the last posted notification that is not ongoing, which skips the running feed's
        // own notification.
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // the feed started above also shows its ongoing notification
            if ((posted.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                reminder = posted;
            }
        }
        // the stop button is offered on the watch
        Intent stop = shadowOf(new NotificationCompat.WearableExtender(reminder).getActions().get(0).actionIntent).getSavedIntent();
        // The watch action's pending intent must target the stop service.
        assertEquals(StopBreastFeedingWidgetSupportService.class.getName(), stop.getComponent().getClassName());
        // Running the stop intent must end the feed started above.
        run(stop);
        assertFalse(new FeedingServiceImpl(app).isFeedInProgress());
    }

    @Test
    public void aDiaperReminderAtATimeOfDayIsArmedForTheNextSuchTime() throws Exception {
        Activity screen = Robolectric.buildActivity(SettingsExcretionsReminderNotificationsActivity.class).setup().get();
        // Index 1 is the time-of-day add row.
        addButtons(screen).get(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 7:05, checked below as the next such time.
        setTime(dialog, 7, 5);
        save(dialog);

        // Exactly one diaper time-of-day alarm: the one just added.
        assertNextTimeOfDay(7, 5, alarmTimes(StartExcretionTimeOfDayAlarmBroadcastReceiver.class, 1));
    }

    @Test
    public void aLeftPumpingReminderCountsFromTheLastLeftPumping() throws Exception {
        // The left pumping ended 30 minutes ago.
        long leftEnd = System.currentTimeMillis() - 30 * MINUTE;
        PumpingsService pumpings = new PumpingsService(app);
        pumpings.create(PumpingSide.LEFT, PumpingQuantity.from(new BigDecimal("60"), PumpingMeasurementType.METRIC), new Date(leftEnd - 15 * MINUTE), new Date(leftEnd), true);
        // A later right pumping, ending ten minutes ago, which a left reminder must not count
        // from.
        pumpings.create(PumpingSide.RIGHT, PumpingQuantity.from(new BigDecimal("50"), PumpingMeasurementType.METRIC), new Date(leftEnd + 5 * MINUTE), new Date(leftEnd + 20 * MINUTE), true);
        Activity screen = Robolectric.buildActivity(SettingsPumpingReminderNotificationsActivity.class).setup().get();
        addButtons(screen).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Position 1 of the pumping type spinner is the left side, as the test name says.
        pick(dialog, R.dialog_add_notification_trigger.pumping_type, 1);
        // Two hours, so the target is leftEnd + 2 h rather than the right pumping's end + 2 h,
        // which is 20 minutes later.
        pick(dialog, R.dialog_add_notification_trigger.hoursSpinner, 2);
        save(dialog);

        // the seeded reminders for either side are armed with it
        assertArmed(leftEnd + 2 * HOUR, alarmTimes(StartPumpingAlarmBroadcastReceiver.class, 4));
    }

    @Test
    public void aSleepReminderAtATimeOfDayIsArmedForTheNextSuchTime() throws Exception {
        Activity screen = Robolectric.buildActivity(SettingsSleepingsReminderNotificationActivity.class).setup().get();
        addButtons(screen).get(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 19:30 in the evening, checked as the next such time.
        setTime(dialog, 19, 30);
        save(dialog);

        assertNextTimeOfDay(19, 30, alarmTimes(StartSleepingTimeOfTheDayAlarmBroadcastReceiver.class, 1));
    }

    @Test
    public void aJournalReminderCountsFromTheEndOfTheLastEntryOfItsCategory() throws Exception {
        // A diary entry that ended 30 minutes ago after ten minutes; the reminder counts from its
        // end.
        long end = System.currentTimeMillis() - 30 * MINUTE;
        new GeneralNotesService(app).save(new GeneralNote(null, GeneralNotesCategoryType.DIARY, null, new Date(end - 10 * MINUTE), new Date(end), true, null));
        Activity screen = Robolectric.buildActivity(SettingsGeneralNotesReminderNotificationActivity.class).setup().get();
        addButtons(screen).get(0).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog fills its category list from a worker thread, defaulting to the diary
        awaitTrue(() -> spinner(dialog, R.dialog_add_notification_trigger.category_type).getAdapter().getCount() > 1);
        // Three hours, so the alarm is due at end + 3 h, which is 2.5 h from now.
        pick(dialog, R.dialog_add_notification_trigger.hoursSpinner, 3);
        save(dialog);

        // Only the new general-note interval alarm is expected.
        List<Long> times = alarmTimes(StartGeneralNoteAlarmBroadcastReceiver.class, 1);
        assertEquals(1, times.size());
        assertNear(end + 3 * HOUR, times.get(0));
    }

    @Test
    public void aJournalCategoryReminderCountsFromTheCategorysLastEntryAfterASubcategoryReminder() throws Exception {
        // Fever ended three hours ago and cold ended 30 minutes ago; both belong to HEALTH.
        long feverEnd = System.currentTimeMillis() - 3 * HOUR;
        long coldEnd = System.currentTimeMillis() - 30 * MINUTE;
        health(GeneralNotesSubCategoryType.HEALTH_FEVER, feverEnd - 10 * MINUTE, feverEnd);
        health(GeneralNotesSubCategoryType.HEALTH_COLD, coldEnd - 10 * MINUTE, coldEnd);
        GeneralNotesTriggerDao triggers = new GeneralNotesTriggerDao(app);
        // The fever subcategory reminder counts from feverEnd, so it is due at feverEnd + 4 h, one
        // hour from now.
        triggers.create(new GeneralNotesNotificationTrigger(false, 4 * HOUR, GeneralNotesCategoryType.HEALTH, GeneralNotesSubCategoryType.HEALTH_FEVER));
        // A null subcategory covers the whole category, which must count from the latest health
        // entry, the cold: coldEnd + 5 h, 4.5 hours from now.
        triggers.create(new GeneralNotesNotificationTrigger(false, 5 * HOUR, GeneralNotesCategoryType.HEALTH, null));
        // Arms alarms from the stored triggers without any screen.
        GeneralNotesAlarmSynchronizer.reSync(app);

        List<Long> times = alarmTimes(StartGeneralNoteAlarmBroadcastReceiver.class, 2);
        assertEquals(2, times.size());
        // Sorted, so the fever alarm at one hour from now comes first.
        assertNear(feverEnd + 4 * HOUR, times.get(0));
        // Counting from the fever entry instead would give two hours from now; the category
        // reminder must use the cold's later end.
        assertNear(coldEnd + 5 * HOUR, times.get(1));
    }

    @Test
    public void aJournalCategoryTimeOfDayReminderIsNotHeldBackByASubcategorysRunningEntry() throws Exception {
        long now = System.currentTimeMillis();
        // The fever entry started two hours ago and has no end, so it is still running; the cold
        // entry ended 30 minutes ago.
        health(GeneralNotesSubCategoryType.HEALTH_FEVER, now - 2 * HOUR, null);
        health(GeneralNotesSubCategoryType.HEALTH_COLD, now - HOUR, now - 30 * MINUTE);
        TimeOfDayGeneralNotesNotificationTriggerDao triggers = new TimeOfDayGeneralNotesNotificationTriggerDao(app);
        // The fever reminder at 7:00, held back by the running fever entry, so it arms nothing.
        triggers.save(new TimeOfDayGeneralNotesNotification(null, false, 7, 0, GeneralNotesSubCategoryType.HEALTH_FEVER, GeneralNotesCategoryType.HEALTH));
        // The category reminder at 8:00, which must still be armed.
        triggers.save(new TimeOfDayGeneralNotesNotification(null, false, 8, 0, null, GeneralNotesCategoryType.HEALTH));
        GeneralNotesAlarmSynchronizer.reSync(app);

        // the running fever entry holds back only its own reminder
        assertNextTimeOfDay(8, 0, alarmTimes(StartGeneralNoteTimeOfDayAlarmBroadcastReceiver.class, 1));
    }

    @Test
    public void aMedicineReminderAtATimeOfDayIsArmedForTheNextSuchTime() throws Exception {
        Activity screen = Robolectric.buildActivity(SettingsMedicineRecordReminderNotificationActivity.class).setup().get();
        addButtons(screen).get(1).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog loads the medicines from a worker thread, choosing the first
        awaitTrue(() -> spinner(dialog, R.dialog_add_notification_trigger.medicine_type).getAdapter().getCount() > 0);
        // 8:00, checked as the next such time.
        setTime(dialog, 8, 0);
        save(dialog);

        // One medicine time-of-day alarm, the one just added.
        assertNextTimeOfDay(8, 0, alarmTimes(StartMedicineRecordTimeOfDayAlarmBroadcastReceiver.class, 1));
    }

    /** A timed health entry; a null end leaves it running. */
    private void health(GeneralNotesSubCategoryType subCategory, long start, Long end) {
        // A null end gives the note a null end date, which leaves it running.
        new GeneralNotesService(app).save(new GeneralNote(null, GeneralNotesCategoryType.HEALTH, subCategory, new Date(start), end == null ? null : new Date(end), true, null));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Loads the started component's class by name, so callers need not know which screen a row
        // opens; the cast is unchecked.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The screen's two add rows: the interval reminders' first, the time-of-day reminders' second. */
    private static List<View> addButtons(Activity screen) {
        // Depth-first, so the buttons are in view-tree order: the interval row first, then time of
        // day.
        List<View> found = new ArrayList<View>();
        collect(screen.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        // Matches by id at any depth, including nested inside other add rows.
        if (view.getId() == R.partial_notification_row_add.add_button) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static Spinner spinner(Dialog dialog, int flattenedSpinnerId) {
        // The dialog's field wraps the real Spinner, which has the flattened_spinner id inside it.
        return (Spinner) dialog.findViewById(flattenedSpinnerId).findViewById(R.id.flattened_spinner);
    }

    private static void pick(Dialog dialog, int flattenedSpinnerId, int position) {
        spinner(dialog, flattenedSpinnerId).setSelection(position);
        // Idling lets the spinner's selection callback run before the next step reads the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setTime(Dialog dialog, int hour, int minute) {
        // The time button is also a wrapper; its inner flattened button opens the picker.
        dialog.findViewById(R.dialog_add_time_of_day_notification_trigger.time_button).findViewById(R.id.flattened_button).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delivers the time-set callback to the add dialog before it is saved.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Dialog dialog) {
        // The right of the two action buttons saves, through its inner flattened button.
        dialog.findViewById(R.dialog_add_trigger.action_buttons).findViewById(R.id.dialog_two_buttons_right).findViewById(R.id.flattened_button).performClick();
        // Runs the save's main-thread work; alarms are then polled for separately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The synchronizers arm alarms from their own threads; waits until the expected number is there. */
    private List<ScheduledAlarm> alarms(Class<?> receiver, int expected) throws InterruptedException {
        // Five-second cap. Fewer alarms than expected may be returned, and the callers' size
        // checks then fail.
        long deadline = System.currentTimeMillis() + 5000;
        List<ScheduledAlarm> found;
        do {
            // Sleeps before each scan, so even an expected count of zero waits one 10 ms pass.
            Thread.sleep(10);
            // Rebuilt on every pass so alarms are not counted twice.
            found = new ArrayList<ScheduledAlarm>();
            for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                // Alarms whose intent has no component are skipped, since they cannot be matched
                // to a receiver class.
                if (intent.getComponent() != null && receiver.getName().equals(intent.getComponent().getClassName())) {
                    found.add(alarm);
                }
            }
        } while (found.size() < expected && System.currentTimeMillis() < deadline);
        return found;
    }

    private List<Long> alarmTimes(Class<?> receiver, int expected) throws InterruptedException {
        List<Long> times = new ArrayList<Long>();
        for (ScheduledAlarm alarm : alarms(receiver, expected)) {
            times.add(alarm.getTriggerAtMs());
        }
        // Ascending, so index 0 is the earliest alarm.
        Collections.sort(times);
        return times;
    }

    private static void awaitTrue(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        // Ends silently on timeout; the caller's next step then fails instead.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertArmed(long expected, List<Long> times) {
        for (long time : times) {
            // Accepts any alarm within five seconds of the expected time.
            if (Math.abs(time - expected) < 5000) {
                return;
            }
        }
        // Lists every time that was found, to show what was armed instead.
        throw new AssertionError("no alarm at " + new Date(expected) + " among " + times);
    }

    /** The synchronizers read the clock themselves, so a few seconds' drift is allowed. */
    private static void assertNear(long expected, long actual) {
        assertTrue(new Date(actual) + " is not " + new Date(expected), Math.abs(actual - expected) < 5000);
    }

    private static void assertNextTimeOfDay(int hour, int minute, List<Long> times) {
        assertEquals(1, times.size());
        // Read in the default time zone, so the hour and minute are local.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(times.get(0));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // Must be in the future and at most 24 hours ahead. For example, at 08:30 a 7:05 reminder
        // is due tomorrow, 22 h 35 min ahead.
        long ahead = times.get(0) - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 24 * HOUR);
    }
}
