/*
 * Summary page with four diaper buttons: pee, poo, both, and dry. Each button gets its own
 * listener that starts one recording service. Each listener fires only once, so a second tap on
 * the same button does nothing until create builds a new view with new listeners.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import au.com.veltelor.android.babyfeeding.client.android.wearable.HomeActivity;
import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.RecordDryDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.RecordPeeAndPooDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.RecordPeeDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.RecordPooDataService;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Diapers_Record_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {

	private final HomeActivity homeActivity;


	public WearableSummary_Diapers_Record_Screen(
			HomeActivity homeActivity, GeneralListener resetAllScreensListener,
			HandheldResponse response) {
		super(resetAllScreensListener, response);
		this.homeActivity = homeActivity;
	}

	@Override
	public View create(final Context context) {
		View view = generalConfigure(context, R.layout.wearable_summary_diapers_record_screen);
		
		// Each call pairs a button id with the service it starts. The button must exist in the
		// layout, because the lookup has no null check.
		configureButton(context, view, RecordPeeDataService.class, R.id.wearable_summary_diapers_pee);
		configureButton(context, view, RecordPooDataService.class, R.id.wearable_summary_diapers_poo);
		configureButton(context, view, RecordPeeAndPooDataService.class, R.id.wearable_summary_diapers_pee_and_poo);
		configureButton(context, view, RecordDryDataService.class, R.id.wearable_summary_diapers_dry);
			
		return view;
	}

	private void configureButton(final Context context, View view,
			final Class<? extends Service> serviceClazz, int buttonId) {
		View peeButton = view.findViewById(buttonId);
		peeButton.setOnClickListener(new MyOnClickListener(context, serviceClazz));
	}
	
	/**
	 * Inner, non-static class, so it can reach the enclosing screen's homeActivity.
	 */
	private class MyOnClickListener implements OnClickListener {

		/**
		 * Per-listener flag that is set on the first tap and never cleared. Tapping one button
		 * does not block the other three.
		 */
		private boolean clicked = false;
		private final Context context;
		private final Class<? extends Service> serviceClazz;

		public MyOnClickListener(Context context, final Class<? extends Service> serviceClazz) {
			this.context = context;
			this.serviceClazz = serviceClazz;
		}

		@Override
		synchronized public void onClick(View view) {
			if (!clicked) {
				clicked = true;
				homeActivity.showRefreshing();
				Intent serviceIntent = new Intent(context, serviceClazz);
				context.startService(serviceIntent);
			}
		}
	}
}
