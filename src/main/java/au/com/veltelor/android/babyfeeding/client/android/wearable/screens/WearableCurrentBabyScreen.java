/*
 * Builds a screen that shows one baby's name on a background in the given theme color. It has a
 * refresh button that fires the reset listener and a right arrow that is shown or removed
 * according to the constructor flag. Unlike the response-based screens, it is built from plain
 * values.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableCurrentBabyScreen implements WearableSummaryScreen {
	
	private final String name;
	private GeneralListener resetAllScreensListener;
	private final boolean hasRightArrow;
	private final String themeColorString;

	public WearableCurrentBabyScreen(String name, GeneralListener resetAllScreensListener, boolean hasRightArrow, String themeColorString) {
		this.name = name;
		this.resetAllScreensListener = resetAllScreensListener;
		this.hasRightArrow = hasRightArrow;
		this.themeColorString = themeColorString;
	}

	@Override
	public View create(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.wearable_current_baby_screen, null);
		// Color.parseColor throws IllegalArgumentException unless themeColorString is a form such
		// as "#RRGGBB" or a known color name, so the caller must pass a parsable color.
		view.setBackgroundColor(Color.parseColor(themeColorString));
		
	    View summary_feeds_refresh_button = view.findViewById(R.id.summary_feeds_refresh_button);
	    
		summary_feeds_refresh_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				resetAllScreensListener.onEvent();
			}
		});
		
        TextView wearable_current_baby_screen_name = (TextView)view.findViewById(R.id.wearable_current_baby_screen_name);
        wearable_current_baby_screen_name.setText(name);
        
        View wearable_summary_title_screen_right_arrow = view.findViewById(R.id.wearable_summary_title_screen_right_arrow);
        if (hasRightArrow) {
        	wearable_summary_title_screen_right_arrow.setVisibility(View.VISIBLE);
        } else {
        	// GONE also frees the arrow's space in the layout, unlike INVISIBLE.
        	wearable_summary_title_screen_right_arrow.setVisibility(View.GONE);
        }

		return view;
	}

}
