/*
 * Rebuilds the app's notification state in one pass. It syncs the start-feed sticky notifier,
 * clears and then reschedules notifications for every baby, and reinitializes all sticky
 * notifications. It then logs how long the whole run took in milliseconds.
 */
package au.com.melridex.android.babyfeeding.client.android.bootstrap;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.sticky.StickyNotificationInitializer;
import au.com.melridex.android.babyfeeding.client.android.utils.StartFeedBabyStickyNotifier;
import au.com.melridex.android.babyfeeding.notifications.BabyNotificationHandler;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;

import java.text.MessageFormat;

public class BootstrapExecutor {

    private final Context context;

    public BootstrapExecutor(Context context) {
        this.context = context;
    }

    public void execute() {
        long startTimeInMillis = System.currentTimeMillis();

        StartFeedBabyStickyNotifier.sync(context);

        BabyNotificationHandler babyNotificationHandler = BabyNotificationHandler.forAllBabies(context);
        // Clear is called before schedule on the same handler for all babies; swapping the two
        // would let clear act on the schedule just made.
        babyNotificationHandler.clear();
        babyNotificationHandler.schedule();

        StickyNotificationInitializer stickyNotificationInitializer = new StickyNotificationInitializer(context);
        stickyNotificationInitializer.reInitializeAllStickies();

        // Elapsed wall-clock time since execute began. For example, a start of 1000 and an end of
        // 1250 give 250, logged as [250]ms. Long.toString keeps MessageFormat from adding locale
        // digit grouping such as 1,250.
        long time = (System.currentTimeMillis() - startTimeInMillis);
        FeedBabyLogger.d("FEEDBABY>", MessageFormat.format("duration of bootstrap is [{0}]ms", Long.toString(time)));
    }

}
