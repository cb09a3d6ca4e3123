/*
 * Moves the start time of the most recently recorded feed to a newly chosen time. It saves the
 * change, updates the home-screen widget state, and then tells whichever of the two tracked
 * screens are open to clear their latest-feed state.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeAdjustedListener;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;

import java.util.Date;

public class FeedTimeAdjustedListener implements TimeAdjustedListener {

    private final FeedingServiceImpl feedingService;
    private final Activity activity;

    public FeedTimeAdjustedListener(Activity activity) {
        this.activity = activity;
        this.feedingService = new FeedingServiceImpl(activity);
    }

    @Override
    public void onComplete(Date newStartTime) {
        // The latest record is changed in place, and that same object is then saved and passed to
        // the widget sync.
        FeedingHistory thisLatest = feedingService.getLatest();
        thisLatest.setStartTime(newStartTime);
        WidgetStateSynchronizer widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
        // The record is saved before the widget is synchronized.
        feedingService.update(thisLatest);
        widgetStateSynchronizer.synchronizeFeedContinued(thisLatest, true);
        // These static references are null when the screens are not open, so each one is checked
        // before use.
        if (ApplicationContext.mainActivity != null) {
            ApplicationContext.mainActivity.clearLatest();
        }

        if (ApplicationContext.largeFeedTimerActivity != null) {
            ApplicationContext.largeFeedTimerActivity.clearLatest();
        }
    }
}
