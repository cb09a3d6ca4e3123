/*
 * Builds a section title page with an icon, title text, a circle indicator filled with the baby's
 * color, the shared refresh button wired to the reset listener, and a down arrow. The constructor
 * only stores values. All view lookups happen in create, so each call inflates and returns a fresh
 * view.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public class WearableSummaryTitleScreen implements WearableSummaryScreen {

	private final String title;
	private final int iconResourceId;
	private GeneralListener resetAllScreensListener;
	private boolean showDownArrow;
	private final String babyColorHexString;

	public WearableSummaryTitleScreen(String title, int iconResourceId, GeneralListener resetAllScreensListener, boolean showDownArrow, String babyColorHexString) {
		this.title = title;
		this.iconResourceId = iconResourceId;
		this.resetAllScreensListener = resetAllScreensListener;
		this.showDownArrow = showDownArrow;
		this.babyColorHexString = babyColorHexString;
	}

	@Override
	public View create(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.wearable_summary_title_screen, null);
		
		LinearLayout wearable_summary_title_circle_indicator = (LinearLayout)view.findViewById(R.id.wearable_summary_title_circle_indicator);
		// babyColorHexString must parse with Color.parseColor, as "#2f8bdd" does. Otherwise this
		// throws IllegalArgumentException and create returns no view.
		wearable_summary_title_circle_indicator.setBackgroundColor(Color.parseColor(babyColorHexString));
		
	    View summary_feeds_refresh_button = view.findViewById(R.id.summary_feeds_refresh_button);
	    
		summary_feeds_refresh_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				resetAllScreensListener.onEvent();
			}
		});
		
        ImageView wearable_summary_title_screen_icon = (ImageView)view.findViewById(R.id.wearable_summary_title_screen_icon);
        // The icon id is passed straight through, so it must name a drawable resource.
        wearable_summary_title_screen_icon.setImageResource(iconResourceId);
        
        TextView wearable_summary_title_screen_title = (TextView)view.findViewById(R.id.wearable_summary_title_screen_title);
        wearable_summary_title_screen_title.setText(title);
        
        ImageView wearable_summary_title_screen_down_arrow = (ImageView)view.findViewById(R.id.wearable_summary_title_screen_down_arrow);
        // The arrow view is never hidden. Instead, the flag picks between two drawables, so the
        // arrow view stays in the layout either way.
        if (showDownArrow) {
        	wearable_summary_title_screen_down_arrow.setImageResource(R.drawable.wearable_title_screen_arrow_down);
        } else {
        	wearable_summary_title_screen_down_arrow.setImageResource(R.drawable.wearable_title_screen_arrow_down_padded);
        }
		
		return view;
	}

}
