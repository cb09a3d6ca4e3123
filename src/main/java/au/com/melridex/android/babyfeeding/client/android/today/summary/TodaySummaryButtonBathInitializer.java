/*
 * Builds the bath summary button. It has a fixed bath header background and a detail view showing
 * how long ago the latest bath started, or a dash when no bath has been recorded.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonBathInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final GeneralNote latestBath;

    private final Activity activity;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonBathInitializer(Activity activity, GeneralNote latestBath) {
        super(activity);
        this.activity = activity;
        this.latestBath = latestBath;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.BATH;
    }

    @Override
    public Integer headerBackgroundResource() {
        return R.drawable.today_summary_button_header_background_bath;
    }


    @Override
    public View inflateAndInitializeDetailView() {
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_bath, null);

        TextView textView  = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail);

        String text = "-";

        // With no bath recorded, the dash stays and the value style is used; otherwise the label
        // style is used.
        if (latestBath == null) {
            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
        }
        else {
            // The comparison is strict, so exactly 72 hours still shows the relative time while 73
            // shows the fixed text.
            if (latestBath.hoursSinceStartOfThisGeneralNote() > MAX_TIMEFRAME_FOR_DAYS_AGO_TRUNCATION) {
                text = TEXT_FOR_MAX_TIMEFRAME_AGO;
            } else {
                text = latestBath.getTimeSinceStartOfThisFeed(activity);
            }

            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
        }

        textView.setText(text);
        // The colour is applied after the text appearance, because setTextAppearance can also set
        // a colour and would replace the white.
        configureTextViewColor(textView);

        return parentView;
    }
}
