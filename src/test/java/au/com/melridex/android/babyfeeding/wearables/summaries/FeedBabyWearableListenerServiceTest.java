package au.com.melridex.android.babyfeeding.wearables.summaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.waitFor;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions.RecordPeeWidgetService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.RecordPeeDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.RequestHandheldSummaryDataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * The watch sends a command through the wearable data layer, the phone applies it and
 * answers with the summary that fills the watch's grid.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBabyWearableListenerServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /** The name given below stays in BabyDao's static cache; later tests in this sandbox start from none. */
    @After
    public void forgetTheCachedName() {
        BabyDao.clearCacheNames();
    }

    @Test
    public void peeSentFromTheWatchIsRecordedOnThePhoneAndTheSummaryFillsTheWatch() throws Exception {
        // The watch shows only the first word, upper-cased, as asserted below.
        new BabyRegistryImpl(application).update(null, "Ada Lovelace", new BabyDateOfBirth(1, 3, 2015), BabyGender.FEMALE);
        // Started first, so the watch is listening when the phone's summary arrives.
        HomeActivity watch = startWatch();

        // The watch's command service starts the phone's listener service, which in turn starts
        // the record service.
        run(new Intent(application, RecordPeeDataService.class));
        Intent message = nextStartedService();
        assertEquals(FeedBabyWearableListenerService.class.getName(), message.getComponent().getClassName());
        run(message);
        Intent record = nextStartedService();
        assertEquals(RecordPeeWidgetService.class.getName(), record.getComponent().getClassName());
        run(record);

        assertNotNull(new ExcretionService(application).getLatestPee());
        assertEquals(View.VISIBLE, watch.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, watch.findViewById(R.id.loading_area).getVisibility());
        TextView name = (TextView) watch.findViewById(R.id.wearable_current_baby_screen_name);
        assertEquals("ADA", name.getText().toString());
    }

    @Test
    public void aMessageThatReachesTheRunningServiceTwiceIsHandledOnce() throws Exception {
        startWatch();
        // The phone's service is created before the message, so it is already running as a
        // listener.
        ServiceController<FeedBabyWearableListenerService> phone = Robolectric.buildService(FeedBabyWearableListenerService.class).create();
        settle();

        // The running service hears the message as a listener, and the platform also starts it with it.
        run(new Intent(application, RecordPeeDataService.class));
        // The same message delivered a second time, now as a start command with start id 2.
        phone.withIntent(nextStartedService()).startCommand(0, 2);
        settle();

        int records = 0;
        // Drains every started service, running only the record ones so each is counted.
        for (Intent started = nextStartedService(); started != null; started = nextStartedService()) {
            if (RecordPeeWidgetService.class.getName().equals(started.getComponent().getClassName())) {
                run(started);
                records++;
            }
        }
        // Two deliveries, yet one record and one stored pee.
        assertEquals(1, records);
        assertEquals(1, new ExcretionService(application).getAll().size());
        // Destroyed so this listener does not carry into the next test.
        phone.destroy();
    }

    @Test
    public void theSummaryAfterAPeeFromTheWatchShowsThatPee() throws Exception {
        // Three hours earlier, so a summary that still showed this pee would not match the new
        // one.
        new ExcretionService(application).create(ExcretionType.PEE, new Date(System.currentTimeMillis() - 3 * 3600000L));
        HomeActivity watch = startWatch();

        run(new Intent(application, RecordPeeDataService.class));
        ServiceController<FeedBabyWearableListenerService> phone = Robolectric.buildService(FeedBabyWearableListenerService.class, nextStartedService()).create().startCommand(0, 1);
        Intent[] record = new Intent[1];
        // The phone's handler starts the record service from a worker, so it is polled for.
        waitFor(() -> (record[0] = nextStartedService()) != null);
        // as on a device, the record service runs beside the phone's handler, here a moment later
        Thread.sleep(1000);
        run(record[0]);
        phone.destroy();

        View grid = watch.findViewById(R.id.pager);
        // down two rows to the diapers, then along to the last pee and poo
        fling(grid, 0, -1);
        fling(grid, 0, -1);
        fling(grid, -1, 0);
        fling(grid, -1, 0);
        TextView lastPee = (TextView) grid.findViewById(R.id.wearable_summary_feeds_last_event_screen_started);
        // Compared with the service's own string, so the test does not depend on the wording of
        // elapsed time.
        assertEquals(new ExcretionService(application).getLatestPee().getTimeSinceThisFeedString(application), lastPee.getText().toString());
    }

    @Test
    public void theWatchsCommandReachesThePhoneBeforeItsServiceEnds() {
        startWatch();

        ServiceController<RecordPeeDataService> command = Robolectric.buildService(RecordPeeDataService.class, new Intent(application, RecordPeeDataService.class)).create().startCommand(0, 1);
        // once its worker has returned, the platform ends the service
        finishWorkers();
        // Taken before the service is destroyed: the message must already have been sent by then.
        Intent message = nextStartedService();
        command.destroy();

        assertNotNull(message);
        assertEquals(FeedBabyWearableListenerService.class.getName(), message.getComponent().getClassName());
    }

    @Test
    public void aWatchPausedAndResumedStillGetsThePhonesSummary() throws Exception {
        ActivityController<HomeActivity> watch = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        // a dialog covers the watch for a moment: paused and resumed, not stopped
        watch.pause().resume();
        settle();
        // Drops the requests from start and resume, so only the one run below reaches the phone.
        shadowOf(application).clearStartedServices();

        run(new Intent(application, RequestHandheldSummaryDataService.class));
        run(nextStartedService());

        assertEquals(View.VISIBLE, watch.get().findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, watch.get().findViewById(R.id.loading_area).getVisibility());
    }

    /** The watch's home screen, listening; its own summary request is dropped, so only the phone's replies reach it. */
    private HomeActivity startWatch() {
        HomeActivity watch = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // The watch's own summary request from setup is dropped here.
        shadowOf(application).clearStartedServices();
        return watch;
    }

    /**
     * Runs a started service as the platform does, lets its worker finish, then ends it as its
     * stopSelf does, so no phone service stays listening into the next test.
     */
    private static void run(Intent intent) throws ClassNotFoundException {
        // asSubclass fails at once if the intent names something that is not a Service.
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Flags 0 and start id 1, as for a first start.
        ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        settle();
        service.destroy();
    }

    /** A quick swipe across the watch's grid, one step in the given direction. */
    private static void fling(View grid, int x, int y) {
        // With x = -1 the finger goes from (100, 100) through (60, 100) to (20, 100) in 20 ms:
        // fast and far enough to move one step.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + 40 * x, 100 + 40 * y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100 + 80 * x, 100 + 80 * y, 0));
    }

    private Intent nextStartedService() {
        return shadowOf(application).getNextStartedService();
    }

    /** Lets every worker thread finish what it was given, then runs on the main thread what they posted there. */
    private static void settle() {
        finishWorkers();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every worker thread finish what it was given, leaving what they posted to the main thread. */
    private static void finishWorkers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Threads that have ended are skipped; the main looper is left to settle.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }
}
