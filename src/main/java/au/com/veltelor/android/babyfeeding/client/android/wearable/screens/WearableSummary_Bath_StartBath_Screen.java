/*
 * Summary page that offers to start a bath. The base class setup inflates the layout and wires the
 * refresh button and the name. The start button shows the activity's refreshing state and then
 * starts StartBathDataService.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StartBathDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Bath_StartBath_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

	private final HomeActivity homeActivity;

	public WearableSummary_Bath_StartBath_Screen(
			HomeActivity homeActivity, GeneralListener resetAllScreensListener,
			HandheldResponse response) {
		super(resetAllScreensListener, response);
		this.homeActivity = homeActivity;
	}

	@Override
	public View create(final Context context) {
		View view = generalConfigure(context, R.layout.wearable_summary_baths_startbath_screen);
		
		// The button is looked up in the inflated layout without a null check, so the layout must
		// contain it.
		View stopButton = view.findViewById(R.id.wearable_summary_baths_start_button);
		stopButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Refreshing is shown before the service starts. Unlike the diaper buttons, each
				// tap here starts the service again.
				homeActivity.showRefreshing();
				Intent serviceIntent = new Intent(context, StartBathDataService.class);
				context.startService(serviceIntent);
			}
		});
			
		return view;
	}

}
