/*
 * On click, stops the current feed through FeedingServiceImpl and then refreshes the feeding
 * history view. This runs on the clicking thread when no executor is given, or through the
 * executor otherwise.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.Context;
import android.view.View;

import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;

import java.util.concurrent.Executor;

public class StopFeedingRecorderListener implements View.OnClickListener {

    private final FeedingService service;
    private UpdateFeedingHistoriesViewListener listener;
    private Executor executor;

    public StopFeedingRecorderListener(Context activity) {
        this.service = new FeedingServiceImpl(activity);
        this.listener = new UpdateFeedingHistoriesViewListener();
        // Null selects synchronous work in onClick. The two-argument constructor replaces it after
        // delegating to this constructor.
        this.executor = null;
    }

    public StopFeedingRecorderListener(Context activity, Executor executor) {
        this(activity);
        this.executor = executor;
    }

    @Override
    public void onClick(final View v) {

        if (executor == null) {
            doWork(v);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doWork(v);
                }
            });
        }
    }

    /**
     * The view listener runs after stop on the same thread, so it sees the feed already stopped.
     */
    private void doWork(View v) {
        service.stop();
        listener.onClick(v);
    }
}
