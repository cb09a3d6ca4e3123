/*
 * Builds the wearable card with one button that stops the pumping in progress. create inflates the
 * layout through generalConfigure and attaches a click listener. The listener shows the activity's
 * refreshing state and then starts StopPumpingsInProgressDataService with an explicit Intent built
 * from the context captured in create.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StopPumpingsInProgressDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Pumpings_StopPumping_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    private final HomeActivity homeActivity;

    public WearableSummary_Pumpings_StopPumping_Screen(HomeActivity homeActivity, GeneralListener resetAllScreensListener, HandheldResponse response) {
        super(resetAllScreensListener, response);
        this.homeActivity = homeActivity;
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_pumpings_stopfeed_screen);

        final View stopButton = view.findViewById(R.id.wearable_summary_pumpings_stoppumping_screen_stop_button);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refreshing state goes up before the service starts; startService returns at
                // once, and because the button stays enabled, each tap starts the service again.
                homeActivity.showRefreshing();
                final Intent serviceIntent = new Intent(context, StopPumpingsInProgressDataService.class);
                context.startService(serviceIntent);
            }
        });

        return view;
    }

}
