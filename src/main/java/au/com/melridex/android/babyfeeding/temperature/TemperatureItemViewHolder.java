/*
 * Caches the child views of one temperature row so that TemperatureItemFactory can refill the row
 * for another record without repeating the lookups. The constructor finds each child once by the
 * resource ids declared here, and the getters hand them back.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TemperatureItemViewHolder {

    private final View view;

    /**
     * Ids looked up in the constructor; if one is missing from the row layout, the matching field
     * is null.
     */
    public static final int DETAIL_TEXT_FIELD = R.id.compact_temperature_record_row_time;
    public static final int NOTES_TEXT_FIELD = R.id.compact_excretion_record_row_notes;
    public static final int ROW_ICON = R.id.compact_temperature_record_row_icon;
    public static final int ROW_LINE_INDICATOR_CONTAINER = R.id.compact_temperature_record_row_line_indicator;
    public static final int ROW_TEXT_DOT = R.id.compact_temperature_record_row_text_dot;
    public static final int ROW_TEXT_BIG = R.id.compact_temperature_record_row_text_big;
    public static final int ROW_TEXT_SMALL = R.id.compact_temperature_record_row_text_small;
    private ViewGroup iconParent;
    private final ViewGroup indicatorContainer;
    private TextView detailTextView;
    private TextView notesTextView;
    private TextView rowIconBigTextView;
    private TextView rowIconSmallTextView;
    private TextView rowIconDotTextView;

    /**
     * Expects a row inflated from the temperature row layout. The casts assume the icon and
     * indicator ids are ViewGroups and the rest are TextViews, and a mismatch throws
     * ClassCastException here.
     */
    public TemperatureItemViewHolder(View view) {
        this.view = view;

        this.iconParent = (ViewGroup) view.findViewById(ROW_ICON);

        this.indicatorContainer = (ViewGroup) view.findViewById(ROW_LINE_INDICATOR_CONTAINER);

        this.detailTextView = (TextView) view.findViewById(DETAIL_TEXT_FIELD);
        this.notesTextView = (TextView) view.findViewById(NOTES_TEXT_FIELD);

        this.rowIconBigTextView = (TextView) view.findViewById(ROW_TEXT_BIG);
        this.rowIconSmallTextView = (TextView) view.findViewById(ROW_TEXT_SMALL);
        this.rowIconDotTextView = (TextView) view.findViewById(ROW_TEXT_DOT);
    }

    public ViewGroup getIndicatorContainer() {
        return indicatorContainer;
    }

    public TextView getRowIconDotTextView() {
        return rowIconDotTextView;
    }

    public TextView getRowIconSmallTextView() {
        return rowIconSmallTextView;
    }

    public TextView getRowIconBigTextView() {
        return rowIconBigTextView;
    }

    public ViewGroup getIconParent() {
        return iconParent;
    }

    /**
     * Returns the whole row, which the factory uses as the target for taps and slides.
     */
    public View getMainView() {
        return view;
    }

    public TextView getNotesTextView() {
        return notesTextView;
    }

    public TextView getDetailTextView() {
        return detailTextView;
    }
}
