/*
 * Starts a breast feed of one fixed FeedingType when a home-screen widget button fires this
 * service; subclasses only choose the type and the service name. doLicensedWork first asks
 * FeedingServiceImpl whether a feed is already in progress, and if so it only posts a toast and
 * returns. Otherwise it posts one runnable through the inherited handler. That runnable
 * synchronizes widget state for the feed start, then runs four click listeners in array order,
 * calling each with a null view as a plain action.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.LoadLargeFeedTimerActivityListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StartBreastFeedingRecorderListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StartMainActivityUpdateTimerServiceListener;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;

public abstract class AbstractStartBreastFeedingWidgetSupportService extends AbstractWidgetSupportService {

    /**
     * Fixed for each subclass and given to the widget synchronizer and to three of the four
     * listeners, so they all act on the same FeedingType.
     */
    private final FeedingType feedingType;

    public AbstractStartBreastFeedingWidgetSupportService(FeedingType feedingType, String serviceName) {
        super(serviceName);
        this.feedingType = feedingType;
    }

    @Override
    protected void doLicensedWork(Intent intent) {
        final FeedingService feedingService = new FeedingServiceImpl(this);

        // Guard against overlapping feeds: when a feed is already active nothing below runs, so a
        // second tap only shows the toast.
        if (feedingService.isFeedInProgress()) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(AbstractStartBreastFeedingWidgetSupportService.this, "You cannot start another feed whilst one is currently in progress!", Toast.LENGTH_LONG).show();
                }
            });

            return;
        }

        handler.post(new Runnable() {
            public void run() {
                WidgetStateSynchronizer widgetStateSynchronizer = new WidgetStateSynchronizer(AbstractStartBreastFeedingWidgetSupportService.this);

                // Runs before any listener, so the widgets move to the feed-start state first.
                widgetStateSynchronizer.synchronizeFeedStart(feedingType);

                View.OnClickListener[] listeners = new View.OnClickListener[]{
                        new LoadLargeFeedTimerActivityListener(AbstractStartBreastFeedingWidgetSupportService.this, feedingType),
                        new StartBreastFeedingRecorderListener(AbstractStartBreastFeedingWidgetSupportService.this, feedingType),
                        new CreateStickyFeedingNotificationListener(AbstractStartBreastFeedingWidgetSupportService.this, feedingType),
                        new StartMainActivityUpdateTimerServiceListener(AbstractStartBreastFeedingWidgetSupportService.this)
                };

                // The listeners are designed for views but are called here with null, one after
                // another in the order listed.
                for (View.OnClickListener listener : listeners) {
                    listener.onClick(null);
                }
            }
        });
    }

}
