/*
 * Resumes the latest feeding history on a view or dialog click by adding a continuing pause built
 * from that history and then clearing its end time. The update runs on the supplied executor when
 * there is one, otherwise directly on the thread that delivered the click.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.DialogInterface;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.LatestFeedHistoryProvider;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.pauses.FeedingPause;

import java.util.concurrent.Executor;

public class UpdateLatestFeedProviderFeedingHistoryListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private final LatestFeedHistoryProvider latestFeedHistoryProvider;
    private final Executor executor;

    public UpdateLatestFeedProviderFeedingHistoryListener(LatestFeedHistoryProvider latestFeedHistoryProvider, Executor executor) {
        this.latestFeedHistoryProvider = latestFeedHistoryProvider;
        this.executor = executor;
    }

    @Override
    public void onClick(View v) {
        doWork();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        doWork();
    }

    private void doWork() {
        // A null executor is allowed and means the update runs synchronously inside the click
        // callback.
        if (executor == null) {
            doUpdate();
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doUpdate();
                }
            });
        }
    }

    private void doUpdate() {
        // The provider must return a non-null history here, because it is dereferenced directly.
        FeedingHistory latest = latestFeedHistoryProvider.getLatest();
        // The pause is built and added before the end time is cleared, so it is created from the
        // history as it stood when the click arrived.
        FeedingPause pause = FeedingPause.forContinueing(latest);
        latest.addPause(pause);
        latest.setEndTime(null);
    }

}
