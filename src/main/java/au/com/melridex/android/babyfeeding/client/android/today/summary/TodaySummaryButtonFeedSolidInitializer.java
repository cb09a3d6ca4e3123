/*
 * Builds the today-screen summary button for solids feeds from the latest solids record, which may
 * be null. It reuses the bottle detail layout and its view ids. The main line shows how long ago
 * the feed started, and the second line shows the record's quantity and unit. The header
 * background is one fixed drawable.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonFeedSolidInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer{

	private final Activity activity;
	private final SolidsFeedingHistory latestSolid;
	private final ApplicationPropertiesRegistryImpl registry;

	public TodaySummaryButtonFeedSolidInitializer(Activity activity, SolidsFeedingHistory latestSolid) {
        super(activity);
		this.activity = activity;
		this.latestSolid = latestSolid;
		registry = new ApplicationPropertiesRegistryImpl(activity);
	}

	@Override
	public TodaySummaryButtonType getButtonType() {
		return TodaySummaryButtonType.SOLID;
	}

	@Override
	public Integer headerBackgroundResource() {
		return R.drawable.today_summary_button_header_background_feed_solid;
	}

	@Override
	public View inflateAndInitializeDetailView() {
		// The solids button inflates the bottle layout, so the view ids looked up below carry
		// bottle names.
		View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_feed_bottle, null);

		TextView today_main_summary_container_detail_feed_bottle_detail = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_feed_bottle_detail);
		TextView today_main_summary_container_detail_feed_bottle_detail_quantity = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_feed_bottle_detail_quantity);

		// Both strings stay empty unless a branch below sets them, so with no record the quantity
		// line is blank.
		String text = "";
		String quantityText = "";

		if(latestSolid == null){
			// With no record, the main line shows the bottle string resource rather than a dash.
			text = activity.getText(R.string.bottle).toString();
			today_main_summary_container_detail_feed_bottle_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
			today_main_summary_container_detail_feed_bottle_detail_quantity.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());
		} else {
			// This uses the same 72-hour cutoff as the breast button: a feed 73 hours old shows 3+
			// days ago, while one 72 hours old still shows the elapsed-time string.
			if (latestSolid.getHoursSinceThisFeedStarted() > 72) {
				text = "3+ days ago";
			} else {
				text = latestSolid.getTimeSinceThisFeedStartedString(activity);
			}
			today_main_summary_container_detail_feed_bottle_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
			today_main_summary_container_detail_feed_bottle_detail_quantity.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidental());
			// The quantity object formats the amount and unit together into one displayable
			// string.
			quantityText = latestSolid.getDetail().getQuantity().getDisplayableQuantityAndUnit();
		}

		// Each line's text is set first and its base class colour is applied after, matching the
		// order used by the other summary buttons.
		today_main_summary_container_detail_feed_bottle_detail.setText(text);
		configureTextViewColor(today_main_summary_container_detail_feed_bottle_detail);
		today_main_summary_container_detail_feed_bottle_detail_quantity.setText(quantityText);
		configureTextViewColor(today_main_summary_container_detail_feed_bottle_detail_quantity);
		return parentView;
	}

}
