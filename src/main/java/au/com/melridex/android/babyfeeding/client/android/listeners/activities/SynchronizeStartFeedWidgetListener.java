/*
 * Forwards a click, whether from a view or from a dialog button, to a widget state synchronizer as
 * a feed start for the feeding type fixed at construction. Both click paths share one private
 * method, so one instance can serve as either kind of listener.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;

public class SynchronizeStartFeedWidgetListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private WidgetStateSynchronizer widgetStateSynchronizer;
    private final FeedingType feedingType;

    public SynchronizeStartFeedWidgetListener(Context context, FeedingType feedingType) {
        this.feedingType = feedingType;
        // The synchronizer is built once from the context given here and reused for every click.
        widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }

    @Override
    public void onClick(View view) {
        doWork();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        doWork();
    }

    private void doWork() {
        widgetStateSynchronizer.synchronizeFeedStart(feedingType);
    }

}
