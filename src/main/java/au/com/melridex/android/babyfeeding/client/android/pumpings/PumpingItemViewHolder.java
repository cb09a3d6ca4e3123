/*
 * Holds one pumping list row together with its child views. The children are found once in the
 * constructor, so row binding can reuse them without further lookups. The public id constants name
 * the row's children, and the getters return the cached references. If the row layout lacks a
 * child id, that field is left null, because findViewById returns null for unknown ids.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class PumpingItemViewHolder {
    /**
     * Layout ids of the row's children; START_BUTTON refers to the transfer_button view.
     */
    public static final int DETAIL_TEXT_FIELD = R.id.time;
    public static final int ICON = R.id.icon;
    public static final int DURATION_FIELD = R.id.duration;
    public static final int START_BUTTON = R.id.transfer_button;
    public static final int NOTES_TEXT_FIELD = R.id.notes;
    public static final int PUMPING_TYPE_FIELD = R.id.type;

    private final View view;
    private TextView detailTextView;
    private ImageView icon;
    private TextView pumpingTypeView;
    private TextView notesTextView;
    private TextView durationTextView;
    private View startButton;
    /**
     * PumpingsItemFactory shows or hides the always-visible continue button and its padding as a
     * pair.
     */
    private final View continueButtonAlwaysVisible;
    private final View continueButtonAlwaysVisiblePadding;

    /**
     * The view must already contain the row layout, since every child is resolved from it here.
     */
    public PumpingItemViewHolder(View view) {
        this.view = view;
        detailTextView = (TextView) view.findViewById(DETAIL_TEXT_FIELD);
        icon = (ImageView) view.findViewById(ICON);
        pumpingTypeView = (TextView) view.findViewById(PUMPING_TYPE_FIELD);
        notesTextView = (TextView) view.findViewById(NOTES_TEXT_FIELD);
        durationTextView = (TextView)view.findViewById(DURATION_FIELD);
        startButton = view.findViewById(START_BUTTON);
        continueButtonAlwaysVisible = view.findViewById(R.id.feeding_record_row_continue_button_always_visible);
        continueButtonAlwaysVisiblePadding = view.findViewById(R.id.record_row_continue_button_always_visible_pading);
    }

    public View getContinueButtonAlwaysVisiblePadding() {
        return continueButtonAlwaysVisiblePadding;
    }

    public View getContinueButtonAlwaysVisible() {
        return continueButtonAlwaysVisible;
    }

    public TextView getDurationTextView() {
        return durationTextView;
    }

    public View getStartButton() {
        return startButton;
    }

    public View getMainView() {
        return view;
    }

    public TextView getNotesTextView() {
        return notesTextView;
    }

    public TextView getPumpingTypeView() {
        return pumpingTypeView;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getDetailTextView() {
        return detailTextView;
    }

}
