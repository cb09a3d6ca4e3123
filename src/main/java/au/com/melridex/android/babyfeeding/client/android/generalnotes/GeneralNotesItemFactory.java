/*
 * Builds and fills the rows of the general notes list. createViewForItem inflates an empty row and
 * sets its backgrounds from the current skin. injectDataForView then writes one note into that row
 * through a GeneralNotesItemViewHolder: the time text, the category icon, the category label with
 * its duration, and the slide-out action buttons. Skin colours and text styles are read from the
 * properties registry on each call, so a skin change shows on the next row that is built or
 * filled. The Activity passed in is used for inflation, labels, date formatting and starting the
 * edit screen.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.widgets.SlidableRowConfigurator;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class GeneralNotesItemFactory {
    /**
     * One formatter shared by every factory instance; injectTime uses it for the start and end
     * times.
     */
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    private Activity activity;
    private ApplicationPropertiesRegistry registry;
    private InternationalizableDateFormatter internationalizableDateFormatter;

    public GeneralNotesItemFactory(Activity activity) {
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(activity);
        internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
    }

    public View createViewForItem() {
        // Inflated with no parent, so the caller places the row; the holder later finds its child
        // views in this tree.
        View containerLayout = activity.getLayoutInflater().inflate(R.layout.partial_general_notes_record_row, null);

		View main_data_container = containerLayout.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
		main_data_container.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());

        View seperatorLayout = containerLayout.findViewById(R.id.staticHorizontalSecondarySeperator1);
		seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());

        return containerLayout;
    }

    public void injectDataForView(
            GeneralNotesItemViewHolder holder,
            final GeneralNote note,
            boolean includeActionButtons,
            boolean isLatest
    ) {
        // Each step writes a different view of the holder. injectActionView also builds the
        // short-note dialog entity around the holder's notes text view.
        injectTime(note, holder);
        injectIcon(holder, note);
        injectSubCategoryName(holder, note);

        injectActionView(holder, note, includeActionButtons, isLatest);
    }

    /**
     * With action buttons, the row becomes slidable: a short-note entity bound to the notes text
     * view and an edit listener are handed to SlidableRowConfigurator, together with the number of
     * buttons to show. Without them, only the notes text view is hidden.
     */
    private void injectActionView(
            GeneralNotesItemViewHolder holder,
            final GeneralNote note,
            boolean includeActionButtons,
            boolean isLatest
    ) {
        if (includeActionButtons) {
            EditGeneralNotesShortNoteDialogEntity shortNoteDialogEntity = new EditGeneralNotesShortNoteDialogEntity(note, holder.getNotesTextView(), activity, true);

            View.OnClickListener editListener = new View.OnClickListener() {
                public void onClick(View view) {
                    // Opens the edit screen and passes the whole note as a serializable extra
                    // under the key "generalnote".
                    Intent intent = new Intent(activity, EditGeneralNotesActivity.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("generalnote", note);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                }
            };

            // Every row gets three buttons, and isLatest adds the continue button to make four;
            // for example, the latest note configures the slidable row with 4.
            int numberOfButtons = 3;
            final View continueButton = holder.getContinueButton();
            final View continueButtonAlwaysVisible = holder.getContinueButtonAlwaysVisible();
            final View continueButtonAlwaysVisiblePadding = holder.getContinueButtonAlwaysVisiblePadding();

            // Both continue buttons continue the same note. The else branch sets them to GONE
            // explicitly, so a holder that showed them for an earlier note does not keep them.
            if (isLatest) {
                numberOfButtons++;
                continueButtonAlwaysVisible.setVisibility(View.VISIBLE);
                continueButtonAlwaysVisiblePadding.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);

                continueButton.setOnClickListener(new ContinueGeneralNoteOnClickListener(activity, note));
                continueButtonAlwaysVisible.setOnClickListener(new ContinueGeneralNoteOnClickListener(activity, note));
            } else {
                continueButton.setVisibility(View.GONE);
                continueButtonAlwaysVisible.setVisibility(View.GONE);
                continueButtonAlwaysVisiblePadding.setVisibility(View.GONE);
            }

            SlidableRowConfigurator slidableRowConfigurator = new SlidableRowConfigurator(activity, shortNoteDialogEntity, editListener);
            View mainView = holder.getMainView();
            slidableRowConfigurator.configure(mainView, numberOfButtons);
        } else {
            holder.getNotesTextView().setVisibility(View.GONE);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                }
            };
        }
    }

    /**
     * The label comes from the sub category when one is set, otherwise from the category, and gets
     * a trailing space. The colour always comes from the category. Duration text is shown only for
     * timed notes and is set to empty otherwise, so no earlier value stays.
     */
    private void injectSubCategoryName(GeneralNotesItemViewHolder holder, GeneralNote note) {
        TextView subCategoryNameView = holder.getSubCategoryNameView();
        TextView durationTextView = holder.getDurationTextView();

		SkinConfigFactory factory = registry.skin().getSkinConfigFactory();

        String text = "";
        String durationText = "";

        if (note.getSubCategory() == null) {
            text+=note.getCategory().getLabel(activity) + " ";
        } else {
            text+=note.getSubCategory().getLabel(activity) + " ";
        }

        if (note.isUsesTimer()) {
            durationText = note.getDurationString();
        }

        subCategoryNameView.setText(text);
        subCategoryNameView.setTextAppearance(activity, factory.recordRowSecondaryText());
        durationTextView.setText(durationText);
        durationTextView.setTextAppearance(activity, factory.incidental());
        // Set after setTextAppearance, which can apply a text colour of its own from the style.
        subCategoryNameView.setTextColor(note.getCategory().getColor());
    }

    private void injectIcon(GeneralNotesItemViewHolder holder, GeneralNote generalNote) {
        ImageView categoryIcon = holder.getCategoryIcon();
        categoryIcon.setImageResource(generalNote.getCategory().getImageResource());
    }

    /**
     * For a timed note with start S, end E and date part D, the text is "S - E D"; otherwise it is
     * "S D". The date part is always taken from the start time.
     */
    private void injectTime(GeneralNote generalNote, GeneralNotesItemViewHolder holder) {
        String startTimeString = DATEFORMATTER.formatTime(generalNote.getStartTime(), activity);
        String endTimeString = DATEFORMATTER.formatTime(generalNote.getEndTime(), activity);
        String text;
        if (generalNote.isUsesTimer()) {
            text = startTimeString+" - "+ endTimeString +" " + internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(generalNote.getStartTime());
        } else {
            text = startTimeString + " " + internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(generalNote.getStartTime());
        }

        TextView textView = holder.getTimeTextView();
        // Parsed as HTML, so any markup in the formatted parts is rendered rather than shown as
        // text.
        textView.setText(Html.fromHtml(text));

		textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());
    }

}
