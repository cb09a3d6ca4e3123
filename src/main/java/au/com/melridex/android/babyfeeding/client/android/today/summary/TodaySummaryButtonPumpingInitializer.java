/*
 * Supplies the pumping button on the today summary from the latest PumpingRecord, or from null
 * when none exists. Icon and header both follow the record's pumping side: LEFT and RIGHT have
 * their own artwork, and any other side uses the left-and-right artwork. The detail view shows the
 * time since the last pumping with its quantity label, or "-" and an empty quantity when there is
 * no record. Unlike the factory's feed and journal checks, a record older than 72 hours is still
 * displayed here, with a fixed "3+ days ago" text.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonPumpingInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final Activity activity;
    private final PumpingRecord latest;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonPumpingInitializer(Activity activity, PumpingRecord latest) {
        super(activity);
        this.activity = activity;
        this.latest = latest;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.PUMPING;
    }

    @Override
    public Integer getIconResourceId() {
        Integer iconResourceId;
        // Without a record, the base class icon is used; no side-specific artwork applies.
        if (latest == null) {
            iconResourceId = super.getIconResourceId();
        } else {
            switch (latest.getPumpingSide()) {
                case LEFT:
                    iconResourceId = R.drawable.today_screen_quick_button_pumping_left;
                    break;
                case RIGHT:
                    iconResourceId = R.drawable.today_screen_quick_button_pumping_right;
                    break;
                // Every side other than LEFT and RIGHT falls here, so any side value added later
                // gets the two-sided icon.
                default:
                    iconResourceId = R.drawable.today_screen_quick_button_pumping_left_and_right;
                    break;
            }
        }
        return iconResourceId;
    }

    @Override
    public Integer headerBackgroundResource() {
        Integer headerResourceId;
        // The "nothing" header marks the empty state, separate from the three side-specific
        // headers.
        if (latest == null) {
            headerResourceId = R.drawable.today_summary_button_header_background_pumping_nothing;
        } else {
            switch (latest.getPumpingSide()) {
                case LEFT:
                    headerResourceId = R.drawable.today_summary_button_header_background_pumping_left;
                    break;
                case RIGHT:
                    headerResourceId = R.drawable.today_summary_button_header_background_pumping_right;
                    break;
                default:
                    headerResourceId = R.drawable.today_summary_button_header_background_pumping_left_and_right;
                    break;
            }
        }
        return headerResourceId;
    }

    @Override
    public View inflateAndInitializeDetailView() {
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_pumping, null);
        TextView textView = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail);
        TextView quantityTextView = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail_quantity);

        // These defaults remain for a null record: "-" styled as a value, with an empty quantity
        // line.
        String text = "-";
        String quantityText = "";
        if (latest == null) {
            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
            quantityTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
        } else {
            // The comparison is strict, so at exactly 72 hours the exact elapsed time is still
            // shown; from 73 hours on, only "3+ days ago" appears.
            if (latest.hoursSinceDaiper() > 72) {
                text = "3+ days ago";
            } else {
                text = latest.getTimeSince(activity);
            }
            textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());
            quantityTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
            // The quantity label is read only when a record exists, so the empty state never
            // touches getPumpingQuantity.
            quantityText = latest.getPumpingQuantity().getLabel();
        }

        textView.setText(text);
        configureTextViewColor(textView);

        quantityTextView.setText(quantityText);
        configureTextViewColor(quantityTextView);

        return parentView;
    }

}
