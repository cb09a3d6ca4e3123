/*
 * Builds the diaper summary button, whose header background and icon both follow the type of the
 * most recent change. The detail view shows the time since that change, or a dash if there is
 * none. A missing change falls back to the poo header and the button type's default icon.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonExcretionInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final Excretion lastChange;

    private final Activity activity;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonExcretionInitializer(Activity activity, Excretion lastChange) {
        super(activity);
        this.activity = activity;
        this.lastChange = lastChange;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.DIAPER;
    }

    @Override
    public View inflateAndInitializeDetailView() {
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_excretion, null);

        TextView textView  = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail);

        String text = "-";

        // No change recorded: the dash is shown in the value style.
        if (lastChange == null) {
            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
        }
        else {
            // More than 72 hours, for example 100, shows the fixed text; 72 or fewer shows the
            // relative time string.
            if (lastChange.hoursSinceDaiper() > MAX_TIMEFRAME_FOR_DAYS_AGO_TRUNCATION) {
                text = TEXT_FOR_MAX_TIMEFRAME_AGO;
            } else {
                text = lastChange.getTimeSinceThisFeedString(activity);
            }

            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
        }

        textView.setText(text);
        configureTextViewColor(textView);

        return parentView;
    }

    @Override
    public Integer headerBackgroundResource() {
        Integer resourceId;

        // With no change recorded yet, the poo background is used.
        if (lastChange == null) {
            resourceId = R.drawable.today_summary_button_header_background_excretion_poo;
        } else {
            switch (lastChange.getType()) {
                // POO_AND_PEE and POO share one background, PEE has its own, and any other type
                // falls through to the dry background.
                case POO_AND_PEE:
                    resourceId = R.drawable.today_summary_button_header_background_excretion_poo;
                    break;
                case POO:
                    resourceId = R.drawable.today_summary_button_header_background_excretion_poo;
                    break;
                case PEE:
                    resourceId = R.drawable.today_summary_button_header_background_excretion_pee;
                    break;
                default:
                    resourceId = R.drawable.today_summary_button_header_background_excretion_dry;
                    break;
            }
        }

        return resourceId;
    }

    @Override
    public Integer getIconResourceId() {
        Integer resourceId;

        // Unlike the background, a missing change here uses the default icon from the button type.
        if (lastChange == null) {
            resourceId = getButtonType().getIconResourceId();
        } else {
            // Each of the three named types has its own icon; any other type shows the dry diaper
            // icon.
            switch (lastChange.getType()) {
                case POO_AND_PEE:
                    resourceId = R.drawable.today_screen_quick_button_excretion_pee_and_poo;
                    break;
                case POO:
                    resourceId =  R.drawable.today_screen_quick_button_excretion_poo;
                    break;
                case PEE:
                    resourceId =  R.drawable.today_screen_quick_button_excretion_pee;
                    break;
                default:
                    resourceId =  R.drawable.today_screen_quick_button_excretion_dry_diaper;
                    break;
            }
        }

        return resourceId;
    }

}
