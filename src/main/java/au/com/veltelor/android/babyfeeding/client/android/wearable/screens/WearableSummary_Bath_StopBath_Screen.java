/*
 * Summary page for ending a bath. It reuses the base class setup and shows or removes a bottom
 * label depending on whether a bath is the activity in progress. Its stop button shows refreshing
 * and starts StopBathInProgressDataService.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.StopBathInProgressDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Bath_StopBath_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

	/**
	 * Decides only the bottom label's visibility; the stop button is wired either way.
	 */
	private final boolean isItBathThatIsInProgress;
	private final HomeActivity homeActivity;


	public WearableSummary_Bath_StopBath_Screen(
			HomeActivity homeActivity, GeneralListener resetAllScreensListener,
			HandheldResponse response,
			boolean isItBathThatIsInProgress) {
		super(resetAllScreensListener, response);
		this.isItBathThatIsInProgress = isItBathThatIsInProgress;
		this.homeActivity = homeActivity;
	}

	@Override
	public View create(final Context context) {
		View view = generalConfigure(context, R.layout.wearable_summary_baths_stopbath_screen);
		
		View bottomLabel = view.findViewById(R.id.wearable_summary_baths_bottom_label);
		// GONE rather than INVISIBLE, so the hidden label takes no space.
		if (isItBathThatIsInProgress) {
			bottomLabel.setVisibility(View.VISIBLE);
		} else {
			bottomLabel.setVisibility(View.GONE);
		}
		
		View stopButton = view.findViewById(R.id.wearable_summary_baths_stop_button);
		stopButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The context is captured from create, so the service starts from the context the
				// view was built in. Each tap starts it again.
				homeActivity.showRefreshing();
				Intent serviceIntent = new Intent(context, StopBathInProgressDataService.class);
				context.startService(serviceIntent);
			}
		});
			
		return view;
	}

}
