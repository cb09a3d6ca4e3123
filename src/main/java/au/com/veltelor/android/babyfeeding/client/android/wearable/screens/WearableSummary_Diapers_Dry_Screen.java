/*
 * Summary page for the last dry diaper. The constructor reads diapers_lastDryDiaperAt from the
 * response. create puts that text into the layout's started label and pins the card to the bottom
 * of its scroll view.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.support.wearable.view.CardScrollView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Diapers_Dry_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {
	
	private final String lastDryDiaperAt;
	


	public WearableSummary_Diapers_Dry_Screen(HandheldResponse response, GeneralListener resetAllScreensListener) {
		super(resetAllScreensListener, response);
		
		// Stays null when the key is absent; setText then shows an empty label.
		lastDryDiaperAt = response.getData().get("diapers_lastDryDiaperAt");
	}




	@Override
	public View create(Context context) {
		View view = generalConfigure(context, R.layout.wearable_summary_diapers_dry_screen);
		


        TextView wearable_summary_feeds_last_event_screen_started = (TextView)view.findViewById(R.id.wearable_summary_feeds_last_event_screen_started);
		wearable_summary_feeds_last_event_screen_started.setText(lastDryDiaperAt);
		
		CardScrollView cardScrollView =(CardScrollView)view.findViewById(R.id.card_scroll_view);
		// Gravity.BOTTOM anchors the card to the lower edge of the CardScrollView.
		cardScrollView.setCardGravity(Gravity.BOTTOM);
		
		return view;
	}

}
