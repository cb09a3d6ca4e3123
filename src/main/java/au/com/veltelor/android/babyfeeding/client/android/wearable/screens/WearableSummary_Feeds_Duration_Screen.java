/*
 * Summary page for the current feed's duration. The background and the duration text color follow
 * the last feed type in the response, and the card is pinned to the bottom.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.graphics.Color;
import android.support.wearable.view.CardScrollView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummary_Feeds_Duration_Screen extends AbstractWearableSummaryScreen implements WearableSummaryScreen {
	
	private final String duration;
	private final String lastType;
	


	public WearableSummary_Feeds_Duration_Screen(HandheldResponse response, GeneralListener resetAllScreensListener) {
		super(resetAllScreensListener, response);
		
		duration = response.getData().get("feeds_duration");
		lastType = response.getData().get("feeds_lastType");
	}




	@Override
	public View create(Context context) {
		View view = generalConfigure(context, R.layout.wearable_summary_feeds_duration_screen);
		
		// Default text color, used when lastType is null or is not one of the four known values.
		// In that case the background stays as the layout sets it.
		String colorString = "#333333";
		if (lastType != null) {
			// Type names are compared exactly, so "left" in lower case falls back to the default.
			// For example, "BOTTLE" sets the bottle background and the text color #f59431.
			if ("LEFT".equals(lastType)) {
				view.setBackgroundResource(R.color.wearable_breastLeft);
				colorString = "#2f8bdd";
			} else if ("RIGHT".equals(lastType)) {
				view.setBackgroundResource(R.color.wearable_breastRight);
				colorString = "#a473d6";
			} else if ("BOTTLE".equals(lastType)) {
				view.setBackgroundResource(R.color.wearable_bottle);
				colorString = "#f59431";
			} else if ("SOLIDS".equals(lastType)) {
				view.setBackgroundResource(R.color.wearable_solids);
				colorString = "#009f04";
			}
		}
			

		TextView wearable_summary_feeds_duration_screen_duration = (TextView)view.findViewById(R.id.wearable_summary_feeds_duration_screen_duration);
		// A missing feeds_duration leaves the label empty, and its color is still set.
		wearable_summary_feeds_duration_screen_duration.setText(duration);
		wearable_summary_feeds_duration_screen_duration.setTextColor(Color.parseColor(colorString));

		CardScrollView cardScrollView =(CardScrollView)view.findViewById(R.id.card_scroll_view);
		cardScrollView.setCardGravity(Gravity.BOTTOM);
		
		return view;
	}

}
