/*
 * Holds the child views of one sleep record row, found once by id in the constructor, so that
 * filling the row later needs no further lookups. The getters return those cached views, plus the
 * row's root view for slidable configuration.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SleepingsItemViewHolder {

    /**
     * Ids of the row's child views; note that the duration id is what getDurationView returns and
     * the time id is what getDetailTextView returns.
     */
    public static final int           NOTES_TEXT_FIELD = R.partial_sleep_record_row.notes;
    public static final int           DURATION_VIEW    = R.partial_sleep_record_row.duration;
    
    public static final int           DETAIL_TEXT_FIELD = R.partial_sleep_record_row.time;
    public static final int           ICON = R.partial_sleep_record_row.icon;
    
    public static final int           CONTINUE_BUTTON  = R.id.slidable_hidden_basement_row_button_action;

    private final View                view;

    private TextView                  durationView;
    private TextView                  notesTextView;
    private View                      continueButton;
    private TextView                  detailTextView;
    private final View                continueButtonAlwaysVisible;
    private final View                continueButtonAlwaysVisiblePadding;
    private ImageView icon;

    /**
     * Each lookup runs against the given row view; an id missing from that layout leaves the
     * matching field null.
     */
    public SleepingsItemViewHolder(View view) {
        this.view = view;
        detailTextView = (TextView) view.findViewById(DETAIL_TEXT_FIELD);
        icon = (ImageView) view.findViewById(ICON);
        durationView = (TextView) view.findViewById(DURATION_VIEW);
        notesTextView = (TextView) view.findViewById(NOTES_TEXT_FIELD);
        continueButton = view.findViewById(CONTINUE_BUTTON);
        // These two views are only shown or hidden by the factory, never replaced, so they are
        // final.
        continueButtonAlwaysVisible = view.findViewById(R.id.feeding_record_row_continue_button_always_visible);
        continueButtonAlwaysVisiblePadding = view.findViewById(R.id.record_row_continue_button_always_visible_pading);
    }

    public View getContinueButtonAlwaysVisible() {
        return continueButtonAlwaysVisible;
    }
    
    public View getContinueButtonAlwaysVisiblePadding() {
        return continueButtonAlwaysVisiblePadding;
    }
    
    public View getContinueButton() {
        return continueButton;
    }
    
    public View getMainView() {
        return view;
    }

    public TextView getNotesTextView() {
        return notesTextView;
    }

    public TextView getDurationView() {
        return durationView;
    }

    public ImageView getIcon() 
    {
        return icon;
    }

    public TextView getDetailTextView() 
    {
        return detailTextView;
    }
}
