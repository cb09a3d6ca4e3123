/*
 * Builds the wearable card with one button that starts a sleep. create inflates the layout through
 * generalConfigure and attaches a click listener. The listener shows the activity's refreshing
 * state and then starts StartSleepInProgressDataService with an explicit Intent, using the context
 * captured from create.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StartSleepInProgressDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Sleeps_StartSleep_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

    private final HomeActivity homeActivity;

    public WearableSummary_Sleeps_StartSleep_Screen(HomeActivity homeActivity, GeneralListener resetAllScreensListener, HandheldResponse response) {
        super(resetAllScreensListener, response);
        this.homeActivity = homeActivity;
    }


    @Override
    public View create(final Context context) {
        final View view = generalConfigure(context, R.layout.wearable_summary_sleeps_startsleep_screen);

        final View start = view.findViewById(R.id.wearable_summary_feeds_start_sleep_button);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indicator is raised before the service starts; startService returns
                // immediately, and repeated taps start the service again because nothing disables
                // the button.
                homeActivity.showRefreshing();
                Intent serviceIntent = new Intent(context, StartSleepInProgressDataService.class);
                context.startService(serviceIntent);
            }
        });

        return view;
    }
}
