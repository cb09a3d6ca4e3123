/*
 * On click, starts a feed of the given type through FeedingServiceImpl and resyncs the
 * feed-duration alarms. Both steps run on a new thread so the click handler returns at once.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.Context;
import android.view.View;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;

public class StartBreastFeedingRecorderListener implements View.OnClickListener {

    private final Context activity;
    private final FeedingService service;
    private final FeedingType feedingType;

    public StartBreastFeedingRecorderListener(Context activity, FeedingType feedingType) {
        this.activity = activity;
        this.service = new FeedingServiceImpl(activity);
        this.feedingType = feedingType;
    }

    @Override
    public void onClick(View v) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                // reSync runs only after start returns, on the same thread, so the alarms are
                // synchronized after the feed has been started.
                service.start(feedingType);
                FeedDurationAlarmSynchronizer.reSync(activity);
            }

        };

        thread.start();
    }
}
