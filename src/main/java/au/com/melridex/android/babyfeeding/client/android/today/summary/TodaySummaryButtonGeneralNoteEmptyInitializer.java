/*
 * Builds the journal summary button shown when there is no general note. Its header uses the
 * empty-note background, and its detail view shows a single dash in the form value style.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonGeneralNoteEmptyInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final Activity activity;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonGeneralNoteEmptyInitializer(Activity activity) {
        super(activity);
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.JOURNAL;
    }

    @Override
    public Integer headerBackgroundResource() {
        return R.drawable.today_summary_button_header_background_general_note_empty;
    }

    @Override
    public View inflateAndInitializeDetailView() {
        // Inflates the same journal layout as the populated note button but fills only the main
        // detail text view, so the type line keeps whatever the layout defines.
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_journal, null);

        TextView today_main_summary_container_detail_journal_detail = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail);

        // The dash matches the placeholder that the other summary buttons show when they have no
        // record.
        String text = "-";
        today_main_summary_container_detail_journal_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());

        today_main_summary_container_detail_journal_detail.setText(text);
        configureTextViewColor(today_main_summary_container_detail_journal_detail);
        return parentView;
    }

}
