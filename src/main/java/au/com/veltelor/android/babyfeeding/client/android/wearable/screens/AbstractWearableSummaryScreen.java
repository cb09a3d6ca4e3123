/*
 * Shared base for summary screens built from a HandheldResponse. The constructor reads the baby
 * name. Subclasses call generalConfigure from create to inflate their layout, wire the refresh
 * button to the reset listener and fill the optional name label.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.wearable.R;
import au.com.veltelor.android.babyfeeding.client.android.wearable.response.HandheldResponse;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

public abstract class AbstractWearableSummaryScreen implements WearableSummaryScreen {
	
	private final GeneralListener resetAllScreensListener;
	private final String babyName;

	protected AbstractWearableSummaryScreen(
			GeneralListener resetAllScreensListener,
			HandheldResponse response) {
		this.resetAllScreensListener = resetAllScreensListener;
		// Null when the response has no baby_name entry; configureName then hides the label.
		babyName = response.getData().get("baby_name");
	}

	protected View generalConfigure(Context context, int layoutId) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		
		// Every layout passed in must contain this button, because the listener is set without a
		// null check.
		View summary_feeds_refresh_button = view.findViewById(R.id.summary_feeds_refresh_button);

		summary_feeds_refresh_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				resetAllScreensListener.onEvent();
			}
		});
		
		configureName(context, view);
		
		return view;
	}

	protected void configureName(Context context, View view) {
		
		// is there a TextView with the right id
		TextView wearable_summary_baby_name = ((TextView)view.findViewById(R.id.wearable_summary_baby_name));
		// A layout without a name label is left unchanged.
		if (wearable_summary_baby_name != null) {
			if (babyName==null) {
				wearable_summary_baby_name.setVisibility(View.GONE);
			} else {
				wearable_summary_baby_name.setText(babyName);
				wearable_summary_baby_name.setVisibility(View.VISIBLE);
			}
		}
	}

}
