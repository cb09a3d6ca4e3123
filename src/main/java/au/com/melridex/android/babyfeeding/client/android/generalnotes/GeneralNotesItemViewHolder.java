/*
 * Holds the child views of one general notes row. They are looked up once when the holder is
 * created, so filling the row later needs no further searches. The factory reads each view through
 * the getters: the time, icon, category label, notes and duration text, the whole row view, and
 * the three continue-button views whose visibility it switches. The public constants repeat the
 * ids used for the text and icon lookups.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class GeneralNotesItemViewHolder {

    public static final int CATEGORY_ICON = R.partial_general_notes_record_row.icon;
    public static final int SUB_CATEGORY_NAME_FIELD = R.partial_general_notes_record_row.type;
    public static final int TIME_TEXT_FIELD = R.partial_general_notes_record_row.time;
    public static final int NOTES_TEXT_FIELD = R.partial_general_notes_record_row.notes;
    public static final int DURATION_FIELD = R.partial_general_notes_record_row.duration;

    /**
     * The row's root view; getMainView returns it so the slidable row setup can configure the
     * whole row.
     */
    private final View view;
    private TextView timeTextView;
    private ImageView categoryIcon;
    private TextView subCategoryNameView;
    private TextView notesTextView;
    private TextView durationTextView;

    /**
     * The normal continue button, the always-visible one and its padding. The factory shows or
     * hides all three together.
     */
    private final View continueButton;
    private final View continueButtonAlwaysVisible;
    private final View continueButtonAlwaysVisiblePadding;

    /**
     * The view must be a row inflated from the general notes row layout. A lookup whose id is
     * absent leaves its field null, and a view of another type fails the cast here.
     */
    public GeneralNotesItemViewHolder(View view) {
        this.view = view;

        timeTextView = (TextView) view.findViewById(R.partial_general_notes_record_row.time);
        categoryIcon = (ImageView) view.findViewById(R.partial_general_notes_record_row.icon);
        subCategoryNameView = (TextView) view.findViewById(R.partial_general_notes_record_row.type);
        notesTextView = (TextView) view.findViewById(R.partial_general_notes_record_row.notes);
        durationTextView = (TextView) view.findViewById(R.partial_general_notes_record_row.duration);
        continueButton = view.findViewById(R.id.slidable_hidden_basement_row_button_action);
        continueButtonAlwaysVisible = view.findViewById(R.id.feeding_record_row_continue_button_always_visible);
        continueButtonAlwaysVisiblePadding = view.findViewById(R.id.record_row_continue_button_always_visible_pading);
    }

    public View getContinueButton() {
        return continueButton;
    }

    public View getContinueButtonAlwaysVisible() {
        return continueButtonAlwaysVisible;
    }

    public View getContinueButtonAlwaysVisiblePadding() {
        return continueButtonAlwaysVisiblePadding;
    }

    public TextView getDurationTextView() {
        return durationTextView;
    }

    public TextView getSubCategoryNameView() {
        return subCategoryNameView;
    }

    public View getMainView() {
        return view;
    }

    public TextView getNotesTextView() {
        return notesTextView;
    }

    public ImageView getCategoryIcon() {
        return categoryIcon;
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

}
