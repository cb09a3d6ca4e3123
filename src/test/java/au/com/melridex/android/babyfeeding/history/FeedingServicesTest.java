/*
 * Drives feeds through FeedingServiceImpl and BottleFeedingServiceImpl and reads them back with
 * getCompletedByPage. The breast-feed test starts a sleep first, then checks three things:
 * starting a feed ends that sleep, a running feed is not listed until stop() completes it, and the
 * stored times fall after the call. The bottle test adds a finished bottle feed with known times
 * and checks that its liquid, times and quantity label survive the round trip.
 */
package au.com.melridex.android.babyfeeding.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/**
 * Feeds written and read back through the services the feeds screen uses, on the app's own database.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedingServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void breastFeedStartedAndStoppedIsListedAndEndsTheRunningSleep() {
        SleepingsRegistry sleepings = new SleepingsRegistry(context);
        // A sleep is started first so the test can see start() end it.
        sleepings.startSleep();
        FeedingService feeds = new FeedingServiceImpl(context);

        // Taken before start() so the stored start time can be checked to be no earlier than this.
        long before = System.currentTimeMillis();
        feeds.start(FeedingType.LEFT);

        assertFalse(sleepings.isSleepInProgress());
        assertTrue(feeds.isFeedInProgress());
        // A feed still running is not among the completed ones.
        assertTrue(feeds.getCompletedByPage(1, 10).isEmpty());

        feeds.stop();
        List<FeedingHistory> completed = feeds.getCompletedByPage(1, 10);
        assertEquals(1, completed.size());
        FeedingHistory feed = completed.get(0);
        assertEquals(FeedingType.LEFT, feed.getFeedingType());
        assertTrue(feed.getStartTime().getTime() >= before);
        // End may equal start, since stop() can follow start() within the same millisecond.
        assertFalse(feed.getEndTime().before(feed.getStartTime()));
        assertFalse(feeds.isFeedInProgress());
    }

    @Test
    public void bottleFeedKeepsItsQuantityLiquidAndTimes() {
        // Start 20 minutes ago (20*60*1000 = 1,200,000 ms); end 15 minutes later, so both times
        // are in the past.
        Date start = new Date(System.currentTimeMillis() - 20 * 60 * 1000L);
        Date end = new Date(start.getTime() + 15 * 60 * 1000L);
        new BottleFeedingServiceImpl(context).add(BottleQuantity.metricValueOf(120), start, end, BottleLiquidType.FORMULA);

        // A fresh FeedingServiceImpl reads the same database, so the bottle feed written by the
        // other service is the newest completed entry at index 0. The cast fails if it comes back
        // as a plain feed.
        FeedingHistory latest = new FeedingServiceImpl(context).getCompletedByPage(1, 10).get(0);
        BottleFeedingHistory bottle = (BottleFeedingHistory) latest;
        assertEquals(start, bottle.getStartTime());
        assertEquals(end, bottle.getEndTime());
        assertEquals(BottleLiquidType.FORMULA, bottle.getDetail().getBottleLiquidType());
        // The label joins the metric quantity of 120 with the 15-minute span between start and
        // end.
        assertEquals("120 ml in 15 mins", bottle.getQuantityLabel(context));
    }
}
