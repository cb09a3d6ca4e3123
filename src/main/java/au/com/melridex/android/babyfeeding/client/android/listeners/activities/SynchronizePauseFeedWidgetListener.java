/*
 * Signals a feed pause to WidgetStateSynchronizer on a new background thread each time the view is
 * clicked.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.Context;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;

public class SynchronizePauseFeedWidgetListener implements View.OnClickListener {

    private Context activity;
    private WidgetStateSynchronizer widgetStateSynchronizer;

    public SynchronizePauseFeedWidgetListener(Context activity) {
        this.activity = activity;
        // The synchronizer is built once from the constructor's Context and reused for every
        // click.
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
    }

    @Override
    public void onClick(View v) {
        // Each click starts its own thread, so the click handler returns before synchronizing
        // finishes.
        Thread thread = new Thread() {
            @Override
            public void run() {
                widgetStateSynchronizer.synchronizeFeedPaused();
            }
        };

        thread.start();
    }
}
