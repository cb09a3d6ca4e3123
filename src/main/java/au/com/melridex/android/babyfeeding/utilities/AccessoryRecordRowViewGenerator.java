/*
 * Adds at most one promotional row to the front of a caller's list of row views: a rate-me row if
 * the ratings registry asks for one, otherwise a Facebook like row if the Facebook registry asks
 * for one. Each row is inflated here and wired so that a tap records the user's choice in its
 * registry and hides the row. The like and rate taps also leave the app, to the Facebook page or
 * the app's store listing. The caller's list is changed in place.
 */
package au.com.melridex.android.babyfeeding.utilities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.FacebookRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.RatingsRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class AccessoryRecordRowViewGenerator {

	private final Activity activity;
	private final RatingsRegistry ratingsRegistry;
	private final FacebookRegistry facebookRegistry;
	
	public AccessoryRecordRowViewGenerator(Activity activity) {
		this.activity = activity;
		this.ratingsRegistry = new RatingsRegistry(activity);
		this.facebookRegistry = new FacebookRegistry(activity);
	}
	
	/**
	 * The rating row takes precedence. The like row is only considered when no rating row was
	 * added, so a single call never adds both.
	 */
	public void injectRatingView(final List<View> itemViews) {
		boolean hasRatingRow = this.injectRatingRow(itemViews);
		if (!hasRatingRow) {
			injectFacebookLikeRow(itemViews);
		}
	}

	private void injectFacebookLikeRow(final List<View> itemViews) {
		View fbRow = null;
		boolean showLikeRow = this.facebookRegistry.isShowLikeRow();
		if (showLikeRow) {
			// Inflated with no parent, so layout parameters on the row's root element are not
			// applied until the row is added to a container.
			fbRow = activity.getLayoutInflater().inflate(R.layout.fb_like_row, null);
			final View finalFbRow = fbRow;
			View fb_like_row_never_again_button = fbRow.findViewById(R.id.fb_like_row_never_again_button);
			// "Never again" records the row as liked, the same as the like button, so the row
			// stops being offered without opening Facebook.
			fb_like_row_never_again_button.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	finalFbRow.setVisibility(View.GONE);
		            facebookRegistry.markAsLiked();
		        }
		    });
			View fb_like_row_later_button = fbRow.findViewById(R.id.fb_like_row_later_button);
			fb_like_row_later_button.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	finalFbRow.setVisibility(View.GONE);
		            // Later is stored separately from liked, so the registry can decide on its own
		            // when to offer the row again.
		            facebookRegistry.markAsLater();
		        }
		    });
			
			View fb_like_row_like_button = fbRow.findViewById(R.id.fb_like_row_like_button);
			View.OnClickListener onClickListener = new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	finalFbRow.setVisibility(View.GONE);
		            facebookRegistry.markAsLiked();
		            FacebookOpenUtil.openFacebookPage(activity);
		        }
		    };
			fb_like_row_like_button.setOnClickListener(onClickListener);			
			// The same listener is used for the like button and for the row itself, so a tap
			// anywhere on the row counts as a like.
			fbRow.setOnClickListener(onClickListener);
		}
		
		if (fbRow != null) {
			// Inserted at index 0 so the promotional row appears above the existing rows.
			itemViews.add(0,fbRow);
		}
	}

	private boolean injectRatingRow(final List<View> itemViews) {
		View ratingRow = null;
		boolean showRateMeRow = this.ratingsRegistry.isShowRateMeRow();
		if (showRateMeRow) {
			ratingRow = activity.getLayoutInflater().inflate(R.layout.rate_me_row, null);
			final View finalRatingRow = ratingRow;
			ratingRow.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            // The choice is recorded and tracked before the store is opened, so it is kept
		            // even though the activity then leaves the foreground.
		            ratingsRegistry.selectedToRate();
		            
		            final FeedBabyApplication instance = FeedBabyApplication.from(activity);
		            instance.trackRating("Rating Row");
		            
		            ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(registry.getApplicationInMarketUri());
		            activity.startActivity(intent);
		            
		            finalRatingRow.setVisibility(View.GONE);
		        }
		    });
		}
		
		boolean hasRatingView = ratingRow != null ? true : false;
		if (hasRatingView) {
			itemViews.add(0,ratingRow);
		}
		return hasRatingView;
	}
}
