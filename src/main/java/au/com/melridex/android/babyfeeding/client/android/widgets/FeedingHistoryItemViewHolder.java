/*
 * Caches references to a history row's child views, found once by id when the holder is built, so
 * filling the row again needs no further findViewById. Each getter returns the cached reference.
 * An id absent from the row leaves its field null. A found view of the wrong class makes the
 * constructor's cast throw ClassCastException.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FeedingHistoryItemViewHolder {

    private final View view;
    private ImageView icon;
    private TextView detailTextView;
    private TextView durationTextField;
    private TextView notesTextField;
    private LinearLayout solidsTypeLayer;
    private View continueButton;
    private View alwaysVisibleContinueButton;
    private final View alwaysVisibleContinueButtonPadding;

    /**
     * The view must be the row's root or an ancestor of the wanted children, since findViewById
     * searches only the given view and its descendants. Children added to the row after this
     * constructor runs are not picked up.
     */
    public FeedingHistoryItemViewHolder(View view) {
        this.view = view;
        icon = (ImageView) view.findViewById(R.compact_feeding_record_row.icon);
        detailTextView = (TextView) view.findViewById(R.compact_feeding_record_row.time);
        durationTextField = (TextView) view.findViewById(R.compact_feeding_record_row.duration);
        notesTextField = (TextView) view.findViewById(R.compact_feeding_record_row.notes);
        solidsTypeLayer = (LinearLayout) view.findViewById(R.compact_feeding_record_row.solid_layer);
        continueButton = view.findViewById(R.id.slidable_hidden_basement_row_button_action);
        alwaysVisibleContinueButton = view.findViewById(R.id.feeding_record_row_continue_button_always_visible);
        alwaysVisibleContinueButtonPadding = view.findViewById(R.id.feeding_record_row_continue_button_always_visible_pading);
    }

    public View getAlwaysVisibleContinueButtonPadding() {
        return alwaysVisibleContinueButtonPadding;
    }

    public View getAlwaysVisibleContinueButton() {
        return alwaysVisibleContinueButton;
    }

    public View getContinueButton() {
        return continueButton;
    }

    public LinearLayout getSolidsTypeLayer() {
        return solidsTypeLayer;
    }

    public View getMainView() {
        return view;
    }

    public TextView getNotesTextField() {
        return notesTextField;
    }

    public TextView getDetailTextView() {
        return detailTextView;
    }

    public TextView getDurationTextField() {
        return durationTextField;
    }

    public ImageView getIcon() {
        return icon;
    }
}
