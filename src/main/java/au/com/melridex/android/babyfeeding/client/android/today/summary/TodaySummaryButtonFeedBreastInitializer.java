/*
 * Builds the today-screen summary button for breast feeds from the most recent breast feeding
 * record, which is null when there is none. The detail view shows how long ago that feed started,
 * or a dash if there is no record. It also shows a duration timer, but only for a completed feed.
 * The header background and icon follow the record's feeding side, and the left-side header
 * artwork is used when there is no record.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonFeedBreastInitializer extends AbstractTodaySummaryButtonInitializer implements
		TodaySummaryButtonInitializer {

	private final Activity activity;
	/**
	 * Most recent breast feed, or null if none is recorded; every method below checks for null
	 * before reading it.
	 */
	private final FeedingHistory latestBreast;
	private final ApplicationPropertiesRegistryImpl registry;

	public TodaySummaryButtonFeedBreastInitializer(Activity activity, FeedingHistory latestBreast) {
		super(activity);
		this.activity = activity;
		this.latestBreast = latestBreast;
		// Every text appearance applied below is looked up through the skin settings held by this
		// registry.
		registry = new ApplicationPropertiesRegistryImpl(activity);
	}

	@Override
	public TodaySummaryButtonType getButtonType() {
		return TodaySummaryButtonType.BREAST;
	}

	@Override
	public View inflateAndInitializeDetailView() {
		// Inflated with no parent, so attaching the returned view is left to the caller.
		View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_feed_breast, null);

		TextView today_main_summary_container_detail_feed_breast_detail = (android.widget.TextView) parentView.findViewById(R.id.today_main_summary_container_detail_feed_breast_detail);
		SmartTimerView today_main_summary_container_detail_duration = (SmartTimerView) parentView.findViewById(R.id.today_main_summary_container_detail_duration);

		// The timer is styled before the branch because its style is the same whether or not a
		// record exists.
		today_main_summary_container_detail_duration.setTextAppearances(registry.skin().getSkinConfigFactory().incidentalLabel());

		// The dash remains the displayed text only when there is no record.
		String text = "-";

		if(latestBreast == null){
			today_main_summary_container_detail_feed_breast_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
			today_main_summary_container_detail_duration.setVisibility(View.GONE);
		} else {
			// Past 72 hours, a fixed label replaces the exact elapsed time. For example, a feed 80
			// hours old shows 3+ days ago, while one 5 hours old shows the record's own
			// elapsed-time string.
			if (latestBreast.getHoursSinceThisFeedStarted() > 72) {
				text = "3+ days ago";
			} else {
				text = latestBreast.getTimeSinceThisFeedStartedString(activity);
			}
			today_main_summary_container_detail_feed_breast_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
			// Only a completed feed shows its duration, passed to the timer in milliseconds; for a
			// feed not yet complete, the timer is hidden.
			if(latestBreast.isComplete()) {
				today_main_summary_container_detail_duration.setTimer(latestBreast.getDurationInMilliseconds());
				today_main_summary_container_detail_duration.setVisibility(View.VISIBLE);
			} else {
				today_main_summary_container_detail_duration.setVisibility(View.GONE);
			}
		}
		today_main_summary_container_detail_feed_breast_detail.setText(text);
		// Both views get their colour from the base class helpers, and only after their text and
		// appearance are set.
		configureTextViewColor(today_main_summary_container_detail_feed_breast_detail);
		configureSmartTimerTextViewColor(today_main_summary_container_detail_duration);

		return parentView;
	}
	
	/**
	 * Chooses the header artwork by side. RIGHT gets the right-side drawable, while LEFT, any
	 * other feeding type and a missing record all get the left-side one.
	 */
	@Override
	public Integer headerBackgroundResource() {
		Integer headerBackgroundResource;

		if(latestBreast == null){
			headerBackgroundResource = R.drawable.today_summary_button_header_background_feed_breast_left;
		}else{
		
			switch (latestBreast.getFeedingType()) {
			case LEFT:
				headerBackgroundResource = R.drawable.today_summary_button_header_background_feed_breast_left;
				break;
			case RIGHT:
				headerBackgroundResource = R.drawable.today_summary_button_header_background_feed_breast_right;
				break;
			default:
				headerBackgroundResource = R.drawable.today_summary_button_header_background_feed_breast_left;
				break;
			}
		}
		return headerBackgroundResource;
	}


    /**
     * The icon follows the same side choice. A missing record falls back to the BREAST button
     * type's icon, and a feeding type other than LEFT or RIGHT returns null.
     */
    @Override
    public Integer getIconResourceId() {
        Integer iconResourceId;

        if(latestBreast == null){
            iconResourceId = this.getButtonType().getIconResourceId();
        }else{

            switch (latestBreast.getFeedingType()) {
                case LEFT:
                    iconResourceId = R.drawable.today_screen_quick_button_feeds_breast_left;
                    break;
                case RIGHT:
                    iconResourceId = R.drawable.today_screen_quick_button_feeds_breast_right;
                    break;
                default:
                    iconResourceId = null;
                    break;
            }
        }
        return iconResourceId;
    }

}
