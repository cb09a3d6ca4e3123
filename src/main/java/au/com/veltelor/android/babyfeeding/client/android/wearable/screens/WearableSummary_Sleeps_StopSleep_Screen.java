/*
 * Builds the wearable card with one button that stops the sleep in progress. create inflates the
 * layout through generalConfigure and attaches a click listener. The listener shows the activity's
 * refreshing state and then starts StopSleepInProgressDataService with an explicit Intent built
 * from the captured context.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StopSleepInProgressDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Sleeps_StopSleep_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    private final HomeActivity homeActivity;

    public WearableSummary_Sleeps_StopSleep_Screen(HomeActivity homeActivity, GeneralListener resetAllScreensListener, HandheldResponse response) {
        super(resetAllScreensListener, response);
        this.homeActivity = homeActivity;
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_sleeps_stopsleep_screen);

        // The button is looked up by the feeds stop-button id, so the sleep stop layout has to
        // define a view with that id or the next call throws.
        final View stopButton = view.findViewById(R.id.wearable_summary_feeds_stopfeed_screen_stop_button);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeActivity.showRefreshing();
                final Intent serviceIntent = new Intent(context, StopSleepInProgressDataService.class);
                context.startService(serviceIntent);
            }
        });

        return view;
    }

}
