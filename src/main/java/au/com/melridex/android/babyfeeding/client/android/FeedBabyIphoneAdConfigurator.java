/*
 * In lite builds, shows a static promotion in an activity's ad container once three days have
 * passed since install, and hides the container before then. configure reads the install time from
 * the properties registry and clears the container. It then either inflates the promo layout into
 * the container, making both its button and the container open a store page through a view intent,
 * or sets the container to GONE. Nothing changes in other builds or when the layout lacks the
 * container.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FeedBabyIphoneAdConfigurator {

	/**
	 * 3 days × 24 h × 60 min × 60 s × 1000 ms = 259,200,000 ms.
	 */
	private static final long THREE_DAYS = 259200000L;
	private static final long THRESHOLD_TO_SHOW_IPHONE_AD = THREE_DAYS ;
	private final Activity activity;
	private ApplicationPropertiesRegistry registry;

	public FeedBabyIphoneAdConfigurator(Activity activity) {
		this.activity = activity;
		this.registry = new ApplicationPropertiesRegistryImpl(activity); 
	}

	public void pause() {

	}

	public void destroy() {

	}

	public void configure() {
		if(registry.isLite()) {
			ViewGroup admobView = (ViewGroup) activity.findViewById(R.id.admob);
			
			if(admobView != null) {
				long timeInstalled = registry.getTimeInstalled();
				long durationInMillisSinceTimeInstalled = System.currentTimeMillis() - timeInstalled;
				// Clearing first means repeated configure calls do not stack inflated promo views
				// in the container.
				admobView.removeAllViews();
				
				// Strictly greater: an install exactly three days old still hides the container.
				if (durationInMillisSinceTimeInstalled > THRESHOLD_TO_SHOW_IPHONE_AD) {
					View valueView = activity.getLayoutInflater().inflate(R.layout.iphone_ad, admobView);
					
					View button = valueView.findViewById(R.id.iphone_ad_button);
						
					button.setOnClickListener(new iTunesOnClickListener());
					admobView.setOnClickListener(new iTunesOnClickListener());
					
					admobView.setVisibility(View.VISIBLE);
				} else {
					admobView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void openFeedBabyItunes() {
		// The page opens in whichever app handles a view intent for this address.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://itunes.apple.com/us/app/feed-baby-baby-tracker-for/id868611155"));
		activity.startActivity(intent);		
	}
	
	private class iTunesOnClickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			openFeedBabyItunes();
		}
		
	}

}
