/*
 * Starts a bottle feed straight from a widget tap, using the saved default bottle quantity and
 * liquid type. If FeedingServiceImpl reports a feed in progress, it only posts a toast. Otherwise
 * one runnable posted through the handler reads the defaults from
 * ApplicationPropertiesRegistryImpl. It then runs five click listeners in array order with a null
 * view. The last of these records the start with BottleFeedingServiceImpl and resyncs the
 * feed-duration alarm on a new thread.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.LoadLargeFeedTimerActivityListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StartMainActivityUpdateTimerServiceListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeStartFeedWidgetListener;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class StartBottleAppStartBreastFeedingWidgetService extends AbstractWidgetSupportService {

    public StartBottleAppStartBreastFeedingWidgetService() {
        super("StartBottleAppStartBreastFeedingWidgetService");
    }

    @Override
    protected void doLicensedWork(Intent intent) {
        final FeedingService feedingService = new FeedingServiceImpl(this);

        // Guard against overlapping feeds: an active feed stops everything below, and only the
        // toast is shown.
        if (feedingService.isFeedInProgress()) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(StartBottleAppStartBreastFeedingWidgetService.this, "You cannot start another feed whilst one is currently in progress!", Toast.LENGTH_LONG).show();
                }
            });

            return;
        }

        handler.post(new Runnable() {
            public void run() {
                ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(StartBottleAppStartBreastFeedingWidgetService.this);

                // The defaults are read once inside the runnable and captured as final, so the
                // background thread uses exactly these values.
                final BottleQuantity quantity = registry.loadDefaultBottleQuantity().getBottleQuantity();
                final BottleLiquidType liquidType = registry.getDefaultBottleLiquidType();

                // Created here, but used only on the background thread started by the last
                // listener.
                final BottleFeedingService bottleFeedingService = new BottleFeedingServiceImpl(StartBottleAppStartBreastFeedingWidgetService.this);

                // Four of the listeners are built for FeedingType.BOTTLE or for this service; the
                // fifth is the inline start action.
                View.OnClickListener[] listeners = new View.OnClickListener[]{
                    new StartMainActivityUpdateTimerServiceListener(StartBottleAppStartBreastFeedingWidgetService.this),
                    new LoadLargeFeedTimerActivityListener(StartBottleAppStartBreastFeedingWidgetService.this, FeedingType.BOTTLE),
                    new SynchronizeStartFeedWidgetListener(StartBottleAppStartBreastFeedingWidgetService.this, FeedingType.BOTTLE),
                    new CreateStickyFeedingNotificationListener(StartBottleAppStartBreastFeedingWidgetService.this, FeedingType.BOTTLE),
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The start and the resync run on a new thread, in that order, so the
                            // resync follows the recorded start; the earlier listeners have
                            // already returned and nothing waits for this thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    bottleFeedingService.start(quantity, liquidType);

                                    FeedDurationAlarmSynchronizer.reSync(StartBottleAppStartBreastFeedingWidgetService.this);
                                }
                            }.start();
                        }
                    }
                };

                // Array order is run order, so the bottle start is launched last, after the four
                // other listeners.
                for (View.OnClickListener listener : listeners) {
                    listener.onClick(null);
                }
            }
        });
    }
}
