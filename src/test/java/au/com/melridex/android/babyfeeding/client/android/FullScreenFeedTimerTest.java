/*
 * Starts a right feed through the service, opens the full-screen timer over it, then pauses,
 * continues and stops it with the timer's buttons. After each step the test waits until the
 * service and the buttons agree before going on. It then checks that the stored feed kept its side
 * and exactly one pause.
 */
package au.com.melridex.android.babyfeeding.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static au.com.melridex.android.babyfeeding.client.android.ScreenTests.waitFor;

import android.app.Application;
import android.view.View;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The full-screen timer pauses, continues and stops the running feed; the pause is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenFeedTimerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pauseAndContinueKeepThePauseAndStopEndsTheFeed() throws Exception {
        FeedingServiceImpl feeds = new FeedingServiceImpl(app);
        // The feed runs before the timer is built, so the timer opens over it.
        feeds.start(FeedingType.RIGHT);
        ActivityController<LargeFeedTimerActivity> controller = Robolectric.buildActivity(LargeFeedTimerActivity.class).setup();
        LargeFeedTimerActivity timer = controller.get();
        View pause = timer.findViewById(R.id.pauseFeeding);
        View resume = timer.findViewById(R.id.continueFeeding);

        pause.performClick();
        waitFor(() -> resume.isShown() && resume.isEnabled());
        // While paused, the service reports no feed in progress.
        assertFalse(feeds.isFeedInProgress());
        resume.performClick();
        // Waits until continuing has both re-enabled pause and restarted the feed before stop is
        // pressed.
        waitFor(() -> pause.isShown() && pause.isEnabled() && feeds.isFeedInProgress());
        timer.findViewById(R.id.stopFeeding).performClick();

        waitFor(() -> !feeds.isFeedInProgress());
        assertTrue(timer.isFinishing());
        FeedingHistory feed = feeds.getLatest();
        assertEquals(FeedingType.RIGHT, feed.getFeedingType());
        // One pause and continue leaves exactly one recorded pause.
        assertEquals(1, feed.getPauses().size());
        // Takes the timer through pause, stop and destroy once the checks are done.
        controller.pause().stop().destroy();
    }
}
