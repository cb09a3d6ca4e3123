/*
 * On a view or dialog click, fetches the latest feed from the provider and passes it to
 * WidgetStateSynchronizer as continued.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.LatestFeedHistoryProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;

public class SynchronizeContinueFeedWidgetListener implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Read on each click rather than at construction, so the latest feed at that moment is used.
     */
    private final LatestFeedHistoryProvider latestFeedHistoryProvider;
    private WidgetStateSynchronizer widgetStateSynchronizer;

    public SynchronizeContinueFeedWidgetListener(Context activity, LatestFeedHistoryProvider latestFeedHistoryProvider) {
        this.latestFeedHistoryProvider = latestFeedHistoryProvider;
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
    }

    @Override
    public void onClick(View v) {
        doWork();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        doWork();
    }

    /**
     * Both onClick overloads share this method, so view and dialog clicks behave the same and the
     * dialog arguments are ignored. It runs on the clicking thread.
     */
    private void doWork() {
        widgetStateSynchronizer.synchronizeFeedContinued(latestFeedHistoryProvider.getLatest(), true);
    }
}
