/*
 * Handles a pause tap from a widget. It builds a fixed list of five click listeners and calls each
 * in array order with a null view, but only if FeedingServiceImpl reports a feed in progress.
 * Unlike the start and continue services, it posts nothing through the handler and shows no toast,
 * so a tap with no active feed does nothing visible.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.listeners.StopStickyFeedNotificationsListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StopFeedingRecorderListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StopUpdateTimerServiceListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizePauseFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateFeedingHistoriesViewListener;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;

public class PauseBreastFeedingWidgetSupportService extends AbstractWidgetSupportService {

    public PauseBreastFeedingWidgetSupportService() {
        super("PauseBreastFeedingWidgetSupportService");
    }

    @Override
    protected void doLicensedWork(Intent intent) {
        // Built before the check; constructing the listeners does not run them, so nothing happens
        // until the loop below.
        View.OnClickListener[] listeners = new View.OnClickListener[]{
                new StopUpdateTimerServiceListener(),
                new StopStickyFeedNotificationsListener(this),
                new SynchronizePauseFeedWidgetListener(this),
                new StopFeedingRecorderListener(this),
                new UpdateFeedingHistoriesViewListener()
        };

        FeedingService feedingService = new FeedingServiceImpl(this);

        // With no feed in progress this method is a silent no-op.
        if (feedingService.isFeedInProgress()) {
            for (View.OnClickListener listener : listeners) {
                listener.onClick(null);
            }
        }
    }

}
