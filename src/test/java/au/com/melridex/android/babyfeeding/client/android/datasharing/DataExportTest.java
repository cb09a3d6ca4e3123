/*
 * Drives the data-management and backup screens under Robolectric and opens the zips they hand to
 * the mail chooser. Setup mounts external storage, registers plenty of free blocks for the
 * external cache directory, and records one nine-minute left-breast feed that started twenty
 * minutes ago. Each test starts an export screen and uses mailedZip to poll the main looper until
 * the result area is visible. mailedZip then takes the file from the ACTION_SEND intent's stream
 * URI, and entries and read inspect its contents. One test rotates the backup screen while it
 * exports. Another shrinks the free space and expects a failure alert, after which the screen
 * finishes.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The data screen exports every table as a CSV in a zip that it offers to a mail
 * app, and the full backup adds the baby and settings tables in the importers' format.
 */
@RunWith(RobolectricTestRunner.class)
public class DataExportTest {

    /**
     * One minute in milliseconds, used to place the seeded feed and to compute its expected end.
     */
    private static final long MINUTE = 60000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Start of the seeded feed in epoch milliseconds; the backup test expects these exact
     * milliseconds to appear in feeds.csv.
     */
    private long feedStart;

    /** A device with its storage mounted, plenty of room on it, and one feed recorded. */
    @Before
    public void mountedStorageAndAFeed() {
        // Every test starts with storage reported as mounted; the space test changes only the
        // block counts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are total, free and available block counts, all 100000 here; the
        // too-little-room test re-registers the same directory with 1000 free and available.
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 100000, 100000, 100000);
        // Twenty minutes ago, so the nine-minute feed ended eleven minutes ago and is complete
        // rather than running.
        feedStart = System.currentTimeMillis() - 20 * MINUTE;
        // The one feed that every test exports. The readable export shows LEFT as "Left breast"
        // and the backup shows it as "LEFT".
        new FeedingServiceImpl(app).add(FeedingType.LEFT, new Date(feedStart), new Date(feedStart + 9 * MINUTE));
    }

    @Test
    public void exportMailsAZipWithACsvPerTableAndShowsWhereItIs() throws Exception {
        // setup() runs create, start, resume and visible, so the button can be found and clicked.
        DataManagementActivity data = Robolectric.buildActivity(DataManagementActivity.class).setup().get();
        // The button opens a confirmation alert, and its positive button leads to the export
        // screen.
        data.findViewById(R.settings.dataSharingButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper by the click, so the started activity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Building the export screen from this intent passes along whatever the data screen put in
        // it.
        Intent next = shadowOf(data).getNextStartedActivity();
        SendFeedingHistoryDataActivity send = Robolectric.buildActivity(SendFeedingHistoryDataActivity.class, next).setup().get();

        File zip = mailedZip(send, R.send_feeding_history_data.container_data);
        // Twelve entries, one CSV per table; the five names checked next are among them.
        assertEquals(12, entries(zip).size());
        assertTrue(entries(zip).containsAll(List.of("feeds.csv", "sleeps.csv", "excretions.csv", "pumpings.csv", "teeths.csv")));
        // The seeded feed's row: the readable type, empty columns, then 9 for its nine-minute
        // length.
        assertTrue(read(zip, "feeds.csv").contains(",Left breast,,,,9,"));
    }

    @Test
    public void backupAddsTheBabyAndReminderTablesInTheImportFormat() throws Exception {
        // Built with no intent; the backup begins on setup.
        SendBackupDataActivity send = Robolectric.buildActivity(SendBackupDataActivity.class).setup().get();

        File zip = mailedZip(send, R.send_backup_data.data_container);
        // The backup's file name ends in .fbk.zip.
        assertTrue(zip.getName().endsWith(".fbk.zip"));
        assertTrue(entries(zip).containsAll(List.of("feeds.csv", "babies.csv", "baby_date_of_birth.csv", "feeding_notification_triggers.csv")));
        // The backup keeps raw epoch milliseconds and the enum name. For example, it writes
        // feedStart, then feedStart + 540000, then LEFT.
        assertTrue(read(zip, "feeds.csv").contains("," + feedStart + "," + (feedStart + 9 * MINUTE) + ",LEFT,"));
    }

    @Test
    public void aBackupRotatedWhileItIsWrittenEndsOnTheScreenThatWritesIt() throws Exception {
        // The controller is kept so that a configuration change can be applied to the running
        // screen.
        ActivityController<SendBackupDataActivity> send = Robolectric.buildActivity(SendBackupDataActivity.class).setup();
        SendBackupDataActivity exporting = send.get();
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity unless its manifest says it handles the
        // change; the assertSame below expects the same instance to remain.
        send.configurationChange(landscape);

        // the export thread reports to the screen that started it
        assertSame(exporting, send.get());
        // The zip still reaches the instance that started the export.
        assertTrue(mailedZip(exporting, R.send_backup_data.data_container).getName().endsWith(".fbk.zip"));
    }

    @Test
    public void withTooLittleRoomTheExportFailsAndSaysHowMuchIsNeeded() throws Exception {
        // With only 1000 free and available blocks against the setup's 100000, the export cannot
        // find enough room.
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 100000, 1000, 1000);
        SendFeedingHistoryDataActivity send = Robolectric.buildActivity(SendFeedingHistoryDataActivity.class).setup().get();

        // Waits until the progress dialog has been replaced by the failure alert.
        AlertDialog failed = awaitAlert();
        assertTrue(shadowOf(failed).getMessage().toString().contains("at least 30 MB"));
        // Confirming the failure alert closes the export screen.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isFinishing());
    }

    /**
     * The export runs on its own thread, opens the mail chooser with the zip attached, and then
     * shows the screen's result area.
     */
    private static File mailedZip(Activity activity, int resultAreaId) throws InterruptedException {
        // Ten-second cap. If time runs out, the assertEquals below reports that the area never
        // became visible.
        long deadline = System.currentTimeMillis() + 10000;
        while (activity.findViewById(resultAreaId).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            // Sleeping gives the export thread time to run, and idling then delivers whatever it
            // posted to the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(resultAreaId).getVisibility());
        // The chooser intent carries the mail intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The stream URI's path is opened as a local file.
        return new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** The alert that follows the export's progress dialog. */
    private static AlertDialog awaitAlert() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Polls while the latest dialog is still the progress dialog. A null latest dialog also
        // ends the loop, because instanceof is false for null.
        while ((ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After ten seconds this can still be the progress dialog, since that class extends
        // AlertDialog; the caller's message check then fails.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Entry names in the order the zip lists them.
     */
    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<String>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    private static String read(File zip, String entry) throws Exception {
        // getEntry returns null for a missing name, so a missing entry makes this call fail
        // instead of returning empty text; the whole entry is decoded as UTF-8.
        try (ZipFile file = new ZipFile(zip); InputStream in = file.getInputStream(file.getEntry(entry))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
