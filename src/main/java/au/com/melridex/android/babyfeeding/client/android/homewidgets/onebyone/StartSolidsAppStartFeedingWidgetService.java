/*
 * Handles a widget request to begin a solids feed. It asks a new FeedingServiceImpl whether a feed
 * is already in progress. If one is, it posts a long toast refusing the request. Otherwise it
 * posts a task that opens StartSolidsFeedingActivity. Both outcomes are posted through the
 * inherited handler rather than run directly in doLicensedWork.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.StartSolidsFeedingActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;

public class StartSolidsAppStartFeedingWidgetService extends AbstractWidgetSupportService {

    public StartSolidsAppStartFeedingWidgetService() {
        super("StartSolidsAppStartFeedingWidgetService");
    }

    @Override
    protected void doLicensedWork(Intent intent) {
        // A new service is built for each request, so this class keeps no feeding state between
        // taps.
        FeedingService feedingService = new FeedingServiceImpl(this);
        if (feedingService.isFeedInProgress()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(StartSolidsAppStartFeedingWidgetService.this, "You cannot start another feed whilst one is currently in progress!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartSolidsAppStartFeedingWidgetService.this, StartSolidsFeedingActivity.class);
                    // A service has no activity task of its own, so starting an activity from this
                    // context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

}
