/*
 * Builds the journal summary button from the most recent general note. The note's category drives
 * both the header background and the icon. The header is also marked to have its top filled with
 * background colour. The detail view shows how long ago the note started, or a dash, with the
 * note's subcategory label beneath when one is set.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryButtonGeneralNoteInitializer extends AbstractTodaySummaryButtonInitializer implements TodaySummaryButtonInitializer {

    private final Activity activity;
    /**
     * Latest note, or null. The header and detail view both handle null by falling back to the
     * empty-note look.
     */
    private final GeneralNote latest;
    private final ApplicationPropertiesRegistryImpl registry;

    public TodaySummaryButtonGeneralNoteInitializer(Activity activity, GeneralNote latest) {
        super(activity);
        this.activity = activity;
        this.latest = latest;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public TodaySummaryButtonType getButtonType() {
        return TodaySummaryButtonType.JOURNAL;
    }

    /**
     * Reads the category with no null check on the note, so calling this requires a non-null note.
     */
    @Override
    public Integer getIconResourceId() {
        return latest.getCategory().getSmallImageResource();
    }

    /**
     * Always true for this button, which asks for the top header to be filled with background
     * colour.
     */
    @Override
    public boolean fillTopHeaderWithBackgroundColor() {
        return true;
    }

    /**
     * Each of the five named categories maps to its own header drawable. A missing note or any
     * other category uses the empty-note drawable.
     */
    @Override
    public Integer headerBackgroundResource() {
        Integer headerBackgroundResourceId;

        if(latest == null){
            headerBackgroundResourceId = R.drawable.today_summary_button_header_background_general_note_empty;
        } else {
            switch (latest.getCategory()) {
                case MOOD:
                    headerBackgroundResourceId = R.drawable.today_summary_button_header_background_general_note_mood;
                    break;
                case ACTIVITY:
                    headerBackgroundResourceId = R.drawable.today_summary_button_header_background_general_note_activity;
                    break;
                case HEALTH:
                    headerBackgroundResourceId = R.drawable.today_summary_button_header_background_general_note_health;
                    break;
                case HYGIENE:
                    headerBackgroundResourceId = R.drawable.today_summary_button_header_background_general_note_hygiene;
                    break;
                case DIARY:
                    headerBackgroundResourceId = R.drawable.today_summary_button_header_background_general_note_diary;
                    break;
                default:
                    headerBackgroundResourceId = R.drawable.today_summary_button_header_background_general_note_empty;
                    break;
            }
        }

        return headerBackgroundResourceId;
    }

    @Override
    public View inflateAndInitializeDetailView() {
        View parentView = getActivity().getLayoutInflater().inflate(R.layout.today_main_summary_container_detail_journal, null);

        TextView today_main_summary_container_detail_journal_detail = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail);
        TextView today_main_summary_container_detail_journal_detail_type = (TextView) parentView.findViewById(R.id.today_main_summary_container_detail_detail_type);

        String text = "-";
        // The type text stays empty when there is no note or the note has no subcategory, leaving
        // the second line blank.
        String typeText = "";

        if(latest == null){
            today_main_summary_container_detail_journal_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formValue());
            today_main_summary_container_detail_journal_detail_type.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
        } else {
            // Notes older than 72 hours show the fixed 3+ days ago label. For example, 73 hours
            // gives that label, while exactly 72 still shows the elapsed-time string.
            if (latest.hoursSinceStartOfThisGeneralNote() > 72) {
                text = "3+ days ago";
            } else {
                text = latest.getTimeSinceStartOfThisFeed(activity);
            }

            today_main_summary_container_detail_journal_detail.setTextAppearance(activity, registry.skin().getSkinConfigFactory().formLabel());

            // A subcategory is optional, and its label is looked up using the activity.
            if(latest.getSubCategory() != null){
                typeText = latest.getSubCategory().getLabel(activity);
            }

            today_main_summary_container_detail_journal_detail_type.setTextAppearance(activity, registry.skin().getSkinConfigFactory().incidentalLabel());
        }

        // Both lines get their text first and then the base class colour, in the same order as the
        // other summary buttons.
        today_main_summary_container_detail_journal_detail_type.setText(typeText);
        today_main_summary_container_detail_journal_detail.setText(text);

        configureTextViewColor(today_main_summary_container_detail_journal_detail);
        configureTextViewColor(today_main_summary_container_detail_journal_detail_type);
        return parentView;
    }
}
