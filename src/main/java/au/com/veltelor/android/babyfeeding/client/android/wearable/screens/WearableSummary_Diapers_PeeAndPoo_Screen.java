/*
 * Summary page for the latest wet and dirty diapers. The constructor copies diaper timestamps from
 * the response. create places the pee and poo values into the layout's started and finished labels
 * and pins the card to the bottom.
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

public class WearableSummary_Diapers_PeeAndPoo_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {
	

	
	private final String lastPeeAt;
	private final String lastPooAt;
	private final String lastDryDiaperAt;


	public WearableSummary_Diapers_PeeAndPoo_Screen(HandheldResponse response, GeneralListener resetAllScreensListener) {
		// The base constructor reads the baby name from the same response before the diaper values
		// are taken.
		super(resetAllScreensListener, response);
		
		lastPeeAt = response.getData().get("diapers_lastPeeAt");
		lastPooAt = response.getData().get("diapers_lastPooAt");
		lastDryDiaperAt = response.getData().get("diapers_lastDryDiaperAt");
	}

	

	@Override
	public View create(Context context) {
		View view = generalConfigure(context, R.layout.wearable_summary_diapers_peeandpoo_screen);
		


        TextView wearable_summary_feeds_last_event_screen_started = (TextView)view.findViewById(R.id.wearable_summary_feeds_last_event_screen_started);
		// These label ids are the same ones the feed layouts use: started holds the last pee and
		// finished holds the last poo. A missing key leaves its label empty.
		wearable_summary_feeds_last_event_screen_started.setText(lastPeeAt);
		
        TextView wearable_summary_feeds_last_event_screen_finished = (TextView)view.findViewById(R.id.wearable_summary_feeds_last_event_screen_finished);
		wearable_summary_feeds_last_event_screen_finished.setText(lastPooAt);
		
		CardScrollView cardScrollView =(CardScrollView)view.findViewById(R.id.card_scroll_view);
		// Same bottom card placement as the other summary pages.
		cardScrollView.setCardGravity(Gravity.BOTTOM);
		
		return view;
	}

}
