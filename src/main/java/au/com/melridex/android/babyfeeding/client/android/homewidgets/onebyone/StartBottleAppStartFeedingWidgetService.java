/*
 * Opens StartBottleFeedingActivity from a widget tap, unless FeedingServiceImpl reports a feed
 * already in progress, in which case it only posts a toast. Both outcomes are posted through the
 * inherited handler, and this service records no feed itself.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.StartBottleFeedingActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;

public class StartBottleAppStartFeedingWidgetService extends AbstractWidgetSupportService {

    public StartBottleAppStartFeedingWidgetService() {
        super("StartBottleAppStartFeedingWidgetService");
    }

    @Override
    protected void doLicensedWork(Intent intent) {
        final FeedingService feedingService = new FeedingServiceImpl(this);

        // An active feed blocks the launch, and the user sees only the toast.
        if (feedingService.isFeedInProgress()) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(StartBottleAppStartFeedingWidgetService.this, "You cannot start another feed whilst one is currently in progress!", Toast.LENGTH_LONG).show();
                }
            });

            return;
        }

        handler.post(new Runnable() {
            public void run() {
                Intent intent = new Intent(StartBottleAppStartFeedingWidgetService.this, StartBottleFeedingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is launched from a
                // service context, which has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });
    }
}
