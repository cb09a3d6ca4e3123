/*
 * Builds the wearable card with a single stop button that ends the feed in progress. create
 * inflates the layout through generalConfigure and attaches a click listener. The listener shows
 * the activity's refreshing state and then starts StopFeedInProgressDataService with an explicit
 * Intent, using the context captured from create.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StopFeedInProgressDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Feeds_StopFeed_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    private final HomeActivity homeActivity;

    public WearableSummary_Feeds_StopFeed_Screen(HomeActivity homeActivity, GeneralListener resetAllScreensListener, HandheldResponse response) {
        super(resetAllScreensListener, response);
        this.homeActivity = homeActivity;
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_feeds_stopfeed_screen);

        final View stopButton = view.findViewById(R.id.wearable_summary_feeds_stopfeed_screen_stop_button);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshing is shown first; startService returns immediately, so the stop itself
                // completes later in the service, and each further tap starts it again.
                homeActivity.showRefreshing();
                final Intent serviceIntent = new Intent(context, StopFeedInProgressDataService.class);
                context.startService(serviceIntent);
            }
        });

        return view;
    }

}
