/*
 * Runs two installs of the app against one local sync server and checks that the second install
 * gets the first one's feeds. The routes covered are the wizard's sync step, the mailed link, the
 * sync alarm in sync and notify modes, and a push message. Each test writes on "first", syncs,
 * then switches to "second" with SyncDevices.use and checks there. A switch comes only after a
 * sync or settle has let the app's threads finish. syncAndShareLink produces the link that
 * openLink consumes. startedService and next take the service starts and activity starts
 * Robolectric records, so the test can run them as the platform would.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;
import static au.com.melridex.android.babyfeeding.client.android.sync.SyncDevices.settle;
import static au.com.melridex.android.babyfeeding.client.android.sync.SyncDevices.sync;
import static au.com.melridex.android.babyfeeding.client.android.sync.SyncScreensTest.setUpSync;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.ScreenTests;
import au.com.melridex.android.babyfeeding.client.android.receivers.CheckSyncIntervalBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.CheckSyncIntervalService;
import au.com.melridex.android.babyfeeding.client.android.receivers.PerformSyncBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.wizard.WizardBabyImageActivity;
import au.com.melridex.android.babyfeeding.client.android.wizard.WizardGenderAndBirthdateActivity;
import au.com.melridex.android.babyfeeding.client.android.wizard.WizardMetricsActivity;
import au.com.melridex.android.babyfeeding.client.android.wizard.WizardSyncActivity;
import au.com.melridex.android.babyfeeding.client.android.wizard.WizardThemeActivity;
import au.com.melridex.android.babyfeeding.gcm.FeedBabyGcmListenerService;
import au.com.melridex.android.babyfeeding.gcm.FeedBabySyncGcmRegistry;
import au.com.melridex.android.babyfeeding.gcm.FeedBabyTokenRegistrationIntentService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.sync.SyncDeviceIdRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.google.android.gms.gcm.GcmListenerService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * A new install gets an account's records from the wizard's sync
 * step or from the sync link another install mails; an install that has synced then follows the
 * other's changes when its sync alarm goes off, as its auto-sync options say, or when a push
 * message arrives. The account is the one SyncScreensTest sets up (7 March 2025, march7th2025).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAnotherInstallTest {

    /**
     * JUnit builds a new instance for each test, so these fields are made again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final FeedingServiceImpl feeds = new FeedingServiceImpl(app);
    /**
     * A fixed ten o'clock one day back gives a feed time that is stable within the day. Each feed
     * added from it ends 600000 ms, which is ten minutes, later.
     */
    private final Date yesterday = new DateTime().minusDays(1).withTime(10, 0, 0, 0).toDate();

    @Test
    public void theWizardsSyncStepBringsTheAccountsFeedToANewInstall() throws Exception {
        // Try-with-resources makes close stop the server and delete the stored installs even when
        // an assertion fails.
        try (SyncDevices devices = new SyncDevices()) {
            // The first call only names the data already present, so nothing is moved yet.
            devices.use("first");
            feeds.add(FeedingType.LEFT, yesterday, new Date(yesterday.getTime() + 600000));
            // The account is set up and synced on the first install, so the server holds the LEFT
            // feed.
            sync(setUpSync());
            // "second" has nothing stored yet, so it starts as an empty, new install.
            devices.use("second");

            Activity screen = Robolectric.buildActivity(WizardGenderAndBirthdateActivity.class).setup().get();
            tap(screen.findViewById(R.wizard_birthdate.pickBirthDateButton));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, as in Calendar, so this picks the birth date of
            // the account SyncScreensTest sets up.
            picker.updateDate(2025, 2, 7);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // settle runs what the positive button posted before the wizard moves on.
            settle();
            screen.findViewById(R.wizard_buttons.next).performClick();
            // Each call to next checks that the page it expects was started and builds it, which
            // proves the wizard's order.
            screen = next(screen, WizardBabyImageActivity.class);
            screen.findViewById(R.wizard_buttons.next).performClick();
            screen = next(screen, WizardMetricsActivity.class);
            screen.findViewById(R.wizard_buttons.next).performClick();
            WizardSyncActivity wizardSync = (WizardSyncActivity) next(screen, WizardSyncActivity.class);
            ((EditText) wizardSync.findViewById(R.wizard_sync.passphraseText)).setText("march7th2025");
            wizardSync.findViewById(R.wizard_sync.synchronize_button).performClick();
            settle();
            // The synchronization dialog stays open after the sync, so it is closed before the
            // wizard can move on.
            wizardSync.getSynchronizationDialog().findViewById(R.dialog_synchronization.close_button).performClick();

            // Reaching the theme page shows the sync step let the wizard continue.
            next(wizardSync, WizardThemeActivity.class);
            // LEFT is present only if the first install's feed came down during the wizard.
            assertEquals(FeedingType.LEFT, feeds.getLatest().getFeedingType());
        }
    }

    @Test
    public void theSyncLinkMailedFromOneInstallSetsUpAndSyncsANewOne() throws Exception {
        try (SyncDevices devices = new SyncDevices()) {
            devices.use("first");
            feeds.add(FeedingType.LEFT, yesterday, new Date(yesterday.getTime() + 600000));
            // The first install syncs and yields the link from its share mail.
            String link = syncAndShareLink();
            devices.use("second");
            openLink(link);

            assertEquals(FeedingType.LEFT, feeds.getLatest().getFeedingType());
            // The date of birth comes through as well, so the link set up the baby's profile and
            // not just the feeds.
            assertEquals("7/3/2025", new BabyRegistryImpl(app).getPrimary().getBabyDateOfBirth().getDateOfBirthString());
        }
    }

    @Test
    public void theAutoSyncOptionsAreKeptAndTheAlarmSyncsTheOtherInstallsNewerVersion() throws Exception {
        try (SyncDevices devices = new SyncDevices()) {
            // The second install now shares the account but has no feeds, because the first added
            // none before sharing.
            secondInstallJoinsByLink(devices);
            ActivityController<SyncManagementActivity> options = Robolectric.buildActivity(SyncManagementActivity.class).setup();
            settle();
            options.get().findViewById(R.sync_management.show_advanced_features).performClick();
            ((Spinner) options.get().findViewById(R.sync_management.check_for_updates_interval_selection).findViewById(R.id.flattened_spinner)).setSelection(2);
            options.get().findViewById(R.sync_management.auto_sync_during_event_checkbox).performClick();
            options.get().findViewById(R.sync_management.sync_aggressively_checkbox).performClick();
            settle();
            // The screen is paused and stopped before the alarm is read, as leaving it would.
            options.pause().stop();
            // not aggressive: the next check is half the chosen half hour away
            ScheduledAlarm alarm = null;
            // All scheduled alarms are scanned. The last one aimed at
            // CheckSyncIntervalBroadcastReceiver is the one kept.
            for (ScheduledAlarm armed : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                if (CheckSyncIntervalBroadcastReceiver.class.getName().equals(shadowOf(armed.operation).getSavedIntent().getComponent().getClassName())) {
                    alarm = armed;
                }
            }
            // Some milliseconds pass between arming and this line. So a fifteen-minute alarm shows
            // as just under 15 minutes, which is why the lower bound allows a full minute.
            long wait = alarm.triggerAtTime - System.currentTimeMillis();
            assertTrue(String.valueOf(wait), wait > 14 * 60000 && wait <= 15 * 60000);
            // A fresh sync screen reads the stored choices back, so the checks below prove they
            // were kept.
            SyncManagementActivity reopened = SyncScreensTest.openSync();
            assertEquals(2, ((Spinner) reopened.findViewById(R.sync_management.check_for_updates_interval_selection).findViewById(R.id.flattened_spinner)).getSelectedItemPosition());
            assertTrue(((CheckBox) reopened.findViewById(R.sync_management.auto_sync_during_event_checkbox)).isChecked());
            // Aggressive sync reads back unchecked, which matches the non-aggressive timing the
            // alarm showed.
            assertFalse(((CheckBox) reopened.findViewById(R.sync_management.sync_aggressively_checkbox)).isChecked());

            devices.use("first");
            feeds.add(FeedingType.RIGHT, yesterday, new Date(yesterday.getTime() + 600000));
            // The RIGHT feed reaches the server from the first install.
            sync(SyncScreensTest.openSync());
            devices.use("second");
            // The receiver is called directly with the intent saved in the alarm's PendingIntent,
            // as the alarm going off would call it.
            new CheckSyncIntervalBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
            // The receiver's work ends in a start of CheckSyncIntervalService, and running that
            // start is what brings the RIGHT feed down.
            ScreenTests.run(startedService(CheckSyncIntervalService.class));

            assertEquals(FeedingType.RIGHT, feeds.getLatest().getFeedingType());
        }
    }

    @Test
    public void inNotifyModeTheAlarmPostsANoticeWhoseTapSyncs() throws Exception {
        try (SyncDevices devices = new SyncDevices()) {
            secondInstallJoinsByLink(devices);
            // no screen offers this option; it is kept with the others
            app.getSharedPreferences("au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncIntervalSelectionRegistry", 0).edit()
                    .putString("CheckSyncIntervalSelectionRegistry.KEY_CHECK_SYNC_ACTION_TYPE", "NOTIFY").commit();
            devices.use("first");
            feeds.add(FeedingType.RIGHT, yesterday, new Date(yesterday.getTime() + 600000));
            sync(SyncScreensTest.openSync());
            devices.use("second");

            // Here the trigger intent is made by the receiver's own factory rather than taken from
            // a scheduled alarm.
            new CheckSyncIntervalBroadcastReceiver().onReceive(app, CheckSyncIntervalBroadcastReceiver.createTriggerIntent(app));
            ScreenTests.run(startedService(CheckSyncIntervalService.class));
            // In notify mode the check does not sync, so the second install still has no feed.
            assertNull(feeds.getLatest());
            // The notice is looked up by the fixed id the app posts it under.
            Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(62352672);
            assertEquals("Server Changes Found! Press to Sync.", shadowOf(notice).getContentText().toString());
            // Tapping the notice is played by handing its content intent to
            // PerformSyncBroadcastReceiver.
            new PerformSyncBroadcastReceiver().onReceive(app, shadowOf(notice.contentIntent).getSavedIntent());
            // The receiver starts the sync screen, and building that started intent with setup
            // runs the sync. settle then waits for it to end.
            Robolectric.buildActivity(SyncManagementActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            settle();

            assertEquals(FeedingType.RIGHT, feeds.getLatest().getFeedingType());
        }
    }

    @Test
    public void aPushMessageToTheRegisteredInstallSyncsTheOtherInstallsChanges() throws Exception {
        try (SyncDevices devices = new SyncDevices()) {
            secondInstallJoinsByLink(devices);
            // after its first sync the install sends the server a token made on it
            ScreenTests.run(startedService(FeedBabyTokenRegistrationIntentService.class));
            // The token is stored locally by the registration service run above.
            String token = new FeedBabySyncGcmRegistry(app).getToken();
            assertNotNull(token);
            // The server keeps the token under the passphrase, the birth date and this install's
            // device id, so the push can reach this install.
            assertEquals(token, devices.server.deviceToken("march7th2025", "2025-03-07", new SyncDeviceIdRegistry(app).loadId()));
            devices.use("first");
            feeds.add(FeedingType.RIGHT, yesterday, new Date(yesterday.getTime() + 600000));
            ActivityController<SyncManagementActivity> first = Robolectric.buildActivity(SyncManagementActivity.class).setup();
            settle();
            sync(first.get());
            // The first install's screen is closed before the switch, so it is not left resumed.
            first.pause().stop();
            devices.use("second");

            // as Play services delivers a message to the app in the background
            Intent message = new Intent(GcmListenerService.ACTION_RECEIVE).setClass(app, FeedBabyGcmListenerService.class);
            // The sender id is taken from the app's resources, so the message carries the app's
            // configured sender.
            message.putExtra("from", app.getString(R.string.gcm_defaultSenderId));
            message.putExtra("syncRequestIndex", "0");
            // ScreenTests.run delivers the message to the listener service.
            ScreenTests.run(message);
            // The push is expected to lead to a start of CheckSyncIntervalService, and running
            // that start is what syncs the RIGHT feed.
            ScreenTests.run(startedService(CheckSyncIntervalService.class));

            assertEquals(FeedingType.RIGHT, feeds.getLatest().getFeedingType());
        }
    }

    /** The first install syncs and mails its link; a new second install opens it. */
    private void secondInstallJoinsByLink(SyncDevices devices) throws Exception {
        // The account is set up on "first" and synced there before the link is taken.
        devices.use("first");
        String link = syncAndShareLink();
        devices.use("second");
        // The sync screen the link opened is paused and stopped, so each test continues with no
        // screen resumed.
        openLink(link).pause().stop();
    }

    /** Sets up the account on this install, syncs it, and mails the Android sync link. */
    private String syncAndShareLink() throws Exception {
        // setUpSync returns the sync screen after setting up the account.
        SyncManagementActivity screen = setUpSync();
        sync(screen);
        // Share opens a help dialog, and its Android entry starts the mail.
        screen.findViewById(R.sync_management.share_sync_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_sync_info_help_android).performClick();
        // The started activity is a chooser whose EXTRA_INTENT is the mail itself.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail body is split into lines, and the first line with the link's prefix is
        // returned.
        for (String line : mail.getStringExtra(Intent.EXTRA_TEXT).split("\n")) {
            if (line.startsWith("http://deeplink.example?")) {
                return line;
            }
        }
        // No such line fails the test, and the failure message holds the whole body.
        throw new AssertionError(mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the link as the browser hands it to the app, and the sync screen it opens syncs. */
    private ActivityController<SyncManagementActivity> openLink(String link) throws Exception {
        // A VIEW intent in the browsable category is what a browser sends when the link is opened.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route that intent to ExternalLinkSetupActivity.
        assertEquals(ExternalLinkSetupActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity linkSetup = Robolectric.buildActivity(ExternalLinkSetupActivity.class, view).create().get();
        // The setup activity finishes right away after starting the sync screen, so only create is
        // needed.
        assertTrue(linkSetup.isFinishing());
        // The sync screen is built from the intent the setup activity started, so it gets the
        // link's data.
        ActivityController<SyncManagementActivity> screen = Robolectric.buildActivity(SyncManagementActivity.class, shadowOf(linkSetup).getNextStartedActivity()).setup();
        settle();
        // The synchronization dialog stays open after the sync, so it is closed here. The second
        // settle runs what closing posts.
        screen.get().getSynchronizationDialog().findViewById(R.dialog_synchronization.close_button).performClick();
        settle();
        return screen;
    }

    /** The last start of the given service, as the platform would run it. */
    private Intent startedService(Class<?> service) throws Exception {
        // The one-element array holds the match because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        ScreenTests.await(() -> {
            // Every recorded service start is drained on each check, and the last one of the
            // wanted class is kept. Starts of other services are consumed and lost.
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                if (started.getComponent().getClassName().equals(service.getName())) {
                    found[0] = started;
                }
            }
            // found keeps its value across checks, so a match drained in an earlier check still
            // counts.
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Settles first so the page's worker threads finish and the next start is recorded.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        settle();
        // This takes the intent off Robolectric's queue, so a second call sees the start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the new page through create, start and resume, as the platform would show
        // it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
