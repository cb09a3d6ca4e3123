/*
 * Builds the bottle summary button. It has a fixed bottle header background and a detail view with
 * two text lines: the time since the latest bottle feed started and that feed's quantity label.
 * With no feed recorded, the first line shows the bottle string resource and the second stays
 * empty.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonFeedBottleInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final BottleFeedingHistory latestBottle;

    private final Activity activity;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonFeedBottleInitializer(Activity activity, BottleFeedingHistory latestBottle) {
        super(activity);
        this.activity = activity;
        this.latestBottle = latestBottle;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.BOTTLE;
    }

    @Override
    public Integer headerBackgroundResource() {
        return R.drawable.today_summary_button_header_background_feed_bottle;
    }

    @Override
    public View inflateAndInitializeDetailView() {
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_feed_bottle, null);

        TextView today_main_summary_container_detail_feed_bottle_detail  = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_feed_bottle_detail);
        TextView today_main_summary_container_detail_feed_bottle_detail_quantity  = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_feed_bottle_detail_quantity);

        String timeSinceText;

        // This stays empty unless a feed exists, so the quantity line shows nothing when there is
        // no feed.
        String quantityText = "";

        // With no feed, the time line uses the value style. The quantity line uses the incidental
        // style in both branches.
        if (latestBottle == null) {
            timeSinceText = activity.getText(R.string.bottle).toString();

            today_main_summary_container_detail_feed_bottle_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
            today_main_summary_container_detail_feed_bottle_detail_quantity.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
        }
        else {
            // Over 72 hours the fixed text replaces the relative time; for example, 80 hours shows
            // it and 72 does not.
            if (latestBottle.getHoursSinceThisFeedStarted() > MAX_TIMEFRAME_FOR_DAYS_AGO_TRUNCATION) {
                timeSinceText = TEXT_FOR_MAX_TIMEFRAME_AGO;
            } else {
                timeSinceText = latestBottle.getTimeSinceThisFeedStartedString(activity);
            }

            today_main_summary_container_detail_feed_bottle_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
            today_main_summary_container_detail_feed_bottle_detail_quantity.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());

            quantityText = latestBottle.getQuantityOnlyLabel();
        }

        today_main_summary_container_detail_feed_bottle_detail.setText(timeSinceText);
        // White is set after the text appearance so the style does not replace it.
        configureTextViewColor(today_main_summary_container_detail_feed_bottle_detail);

        today_main_summary_container_detail_feed_bottle_detail_quantity.setText(quantityText);
        configureTextViewColor(today_main_summary_container_detail_feed_bottle_detail_quantity);

        return parentView;
    }
}
