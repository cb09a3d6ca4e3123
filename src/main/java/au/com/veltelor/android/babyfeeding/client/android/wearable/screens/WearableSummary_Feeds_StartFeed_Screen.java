/*
 * Builds the wearable card with three buttons, each starting a different kind of feed through its
 * own background service. create inflates the layout via generalConfigure and attaches one click
 * listener per button. Each listener first calls homeActivity.showRefreshing and then starts its
 * service with an explicit Intent, so the refreshing state is shown while the service runs. The
 * context passed to create is captured by the listeners and is used again on every tap.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StartBottleFeedDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StartLeftBreastFeedDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StartRightBreastFeedDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Feeds_StartFeed_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    /**
     * Held so each click listener can call showRefreshing on it; unlike the data screens, the
     * constructor takes the activity first and the response last.
     */
    private final HomeActivity homeActivity;

    public WearableSummary_Feeds_StartFeed_Screen(HomeActivity homeActivity, GeneralListener resetAllScreensListener, HandheldResponse response) {
        super(resetAllScreensListener, response);
        this.homeActivity = homeActivity;
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_feeds_startfeed_screen);

        final View bottle = view.findViewById(R.id.wearable_summary_feeds_start_bottle_button);
        bottle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indicator is raised before startService, which returns at once, so any
                // result from the service arrives outside this listener.
                homeActivity.showRefreshing();
                Intent serviceIntent = new Intent(context, StartBottleFeedDataService.class);
                context.startService(serviceIntent);
            }
        });

        final View left = view.findViewById(R.id.wearable_summary_feeds_start_left_feed_button);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the bottle button; nothing here disables a button, so repeated
                // taps start the service again.
                homeActivity.showRefreshing();
                Intent serviceIntent = new Intent(context, StartLeftBreastFeedDataService.class);
                context.startService(serviceIntent);
            }
        });

        final View right = view.findViewById(R.id.wearable_summary_feeds_start_right_feed_button);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeActivity.showRefreshing();
                Intent serviceIntent = new Intent(context, StartRightBreastFeedDataService.class);
                context.startService(serviceIntent);
            }
        });


        return view;
    }
}
