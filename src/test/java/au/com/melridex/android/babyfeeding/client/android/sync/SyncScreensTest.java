package au.com.melridex.android.babyfeeding.client.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.tap;
import static au.com.melridex.android.babyfeeding.client.android.sync.SyncDevices.settle;
import static au.com.melridex.android.babyfeeding.client.android.sync.SyncDevices.sync;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.ViewAllFeedingHistoryActivity;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyCreationUtil;
import au.com.melridex.android.babyfeeding.utilities.layouts.NonFlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The sync screen set up with a birth date and passphrase, syncing installs through
 * the sync server of stubs/syncserver, a deletion reaching the other install, undoing a sync, and
 * the server's refusal shown to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FeedingServiceImpl feeds = new FeedingServiceImpl(app);
    /**
     * Every feed in these tests falls on this one day, so the full history shows a single header
     * row, which feedsShown subtracts.
     */
    private final DateTime yesterday = new DateTime().minusDays(1).withTimeAtStartOfDay();

    @Test
    public void twoInstallsWithOnePassphraseAndBirthDateEachShowBothFeedsAfterSyncing() throws Exception {
        // The devices are closed at the end of each test, even when an assertion fails.
        try (SyncDevices devices = new SyncDevices()) {
            SyncManagementActivity second = bothInstallsSynced(devices);

            assertTrue(second.getSynchronizationDialog().findViewById(R.id.formLabel4).isShown());
            assertEquals(2, feedsShown());
            // The first install synced before the second added its right feed, so it needs another
            // sync to receive that feed.
            devices.use("first");
            sync(openSync());
            assertEquals(2, feedsShown());
        }
    }

    @Test
    public void aFeedDeletedOnOneInstallIsGoneFromTheOtherOnceBothHaveSynced() throws Exception {
        try (SyncDevices devices = new SyncDevices()) {
            bothInstallsSynced(devices);
            // Still on the second install, which holds both feeds after its sync; the deletion
            // goes up to the server before the first install syncs.
            feeds.delete(feeds.getLatestByType(FeedingType.LEFT).getId());
            sync(openSync());
            devices.use("first");
            sync(openSync());

            // The first install drops its own left feed once it learns of the deletion.
            assertEquals(1, feedsShown());
            assertEquals(FeedingType.RIGHT, feeds.getLatest().getFeedingType());
        }
    }

    @Test
    public void undoingASyncRestoresTheRecordsFromBeforeIt() throws Exception {
        try (SyncDevices devices = new SyncDevices()) {
            SyncManagementActivity screen = bothInstallsSynced(devices);
            // The positive button confirms the undo, and the screen then starts the restore
            // activity, which is built from that intent.
            screen.findViewById(R.sync_management.undoRestoreFromServer).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RestoreSyncBackupActivity undo = Robolectric.buildActivity(RestoreSyncBackupActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            settle();

            assertEquals(View.VISIBLE, undo.findViewById(R.import_backup_file.successContainer).getVisibility());
            // Before its sync the second install held only its own right feed, so that is all that
            // comes back.
            assertEquals(1, feedsShown());
            assertEquals(FeedingType.RIGHT, feeds.getLatest().getFeedingType());
        }
    }

    @Test
    public void aMergeTheServerRefusesShowsTheServersMessage() throws Exception {
        // a server that takes no upload larger than one byte
        try (SyncDevices devices = new SyncDevices(1)) {
            sync(setUpSync());

            Dialog error = ShadowDialog.getLatestDialog();
            assertTrue(error instanceof SynchronizationErrorDialog);
            assertEquals("Failed. The backup is larger than this server accepts",
                    ((TextView) error.findViewById(R.id.incidental2)).getText().toString());
        }
    }

    @Test
    public void anEmptyPassphraseIsRefusedAndNotSaved() throws Exception {
        try (SyncDevices devices = new SyncDevices()) {
            SyncManagementActivity screen = openSync();
            tap(screen.findViewById(R.sync_management.passphraseButton));
            Dialog passphrase = ShadowDialog.getLatestDialog();
            ((NonFlattendEditText) passphrase.findViewById(R.dialog_passphrase.passphraseText)).setText("");
            tap(passphrase.findViewById(R.dialog_sync_passphrase_dialog.action_buttons).findViewById(R.id.dialog_two_buttons_right));
            settle();

            // An empty passphrase is rejected with a toast and leaves the dialog open for another
            // try.
            assertEquals(app.getString(R.string.sync_passphrase_validation_error_only_alpha_numeric), ShadowToast.getTextOfLatestToast());
            assertTrue(passphrase.isShowing());
            // Nothing was stored before, so a refused passphrase must leave the setting unset.
            assertNull(new ApplicationPropertiesRegistryImpl(app).getSynchronizationPassphrase());
        }
    }

    @Test
    public void aThirdBabyGivenTheFirstBabysBirthDateAndPassphraseUnderAnotherNameIsAskedAboutTwins() throws Exception {
        try (SyncDevices devices = new SyncDevices()) {
            name("Ada");
            setUpSync();
            // the second baby, born the same day, has a passphrase of its own
            SecondBabyCreationUtil.createNewBaseline(app);
            name("Bo");
            // Bo shares the birth date but not the passphrase that setUpSync enters.
            new ApplicationPropertiesRegistryImpl(app).setSynchronizationPassphrase("bo2024");
            SecondBabyCreationUtil.createNewBaseline(app);
            // Cy gets Ada's birth date and, through setUpSync, Ada's passphrase, which should
            // prompt the twins dialog.
            name("Cy");
            setUpSync();

            assertTrue(ShadowDialog.getLatestDialog() instanceof SyncWithTwinsDialog);
            // The names set here would otherwise stay in the cache for later tests.
            BabyDao.clearCacheNames();
        }
    }

    /** A left feed on the first install and a right one on the second, each set up and synced; the second's sync screen. */
    private SyncManagementActivity bothInstallsSynced(SyncDevices devices) throws Exception {
        devices.use("first");
        // Both feeds fall on yesterday: 10:00 to 10:10 here and 11:00 to 11:15 on the second
        // install.
        feeds.add(FeedingType.LEFT, at(10, 0), at(10, 10));
        // The first install syncs before the second sets up, so the second's merge brings the left
        // feed down with it.
        sync(setUpSync());
        devices.use("second");
        feeds.add(FeedingType.RIGHT, at(11, 0), at(11, 15));
        SyncManagementActivity second = setUpSync();
        sync(second);
        return second;
    }

    /** Names the baby in use and gives it the birth date that {@link #setUpSync} picks. */
    private void name(String name) {
        BabyRegistryImpl babies = new BabyRegistryImpl(app);
        Baby baby = babies.getPrimary();
        // 7 March 2025, the same day setUpSync picks, since DatePicker months count from zero.
        babies.update(baby.getId(), name, new BabyDateOfBirth(7, 3, 2025), baby.getGender());
    }

    private Date at(int hour, int minute) {
        return yesterday.withTime(hour, minute, 0, 0).toDate();
    }

    /** Opens the sync screen and gives it the baby's birth date and the passphrase. */
    static SyncManagementActivity setUpSync() throws Exception {
        SyncManagementActivity screen = openSync();
        screen.findViewById(R.sync_management.changeBirthDateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March, because DatePicker months count from zero.
        picker.updateDate(2025, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(screen.findViewById(R.sync_management.passphraseButton));
        Dialog passphrase = ShadowDialog.getLatestDialog();
        ((NonFlattendEditText) passphrase.findViewById(R.dialog_passphrase.passphraseText)).setText("march7th2025");
        // The right button of the two-button row saves the passphrase.
        tap(passphrase.findViewById(R.dialog_sync_passphrase_dialog.action_buttons).findViewById(R.id.dialog_two_buttons_right));
        settle();
        return screen;
    }

    static SyncManagementActivity openSync() throws InterruptedException {
        SyncManagementActivity screen = Robolectric.buildActivity(SyncManagementActivity.class).setup().get();
        settle();
        return screen;
    }

    /** The feeds in the full history, all of one day, under its header row. */
    private static int feedsShown() throws InterruptedException {
        ViewAllFeedingHistoryActivity history = Robolectric.buildActivity(ViewAllFeedingHistoryActivity.class).setup().get();
        settle();
        // Minus one for the day's header row: two feeds give an adapter count of 3.
        return ((ListView) history.findViewById(R.view_all_feeding_history.feedingHistories)).getAdapter().getCount() - 1;
    }
}
