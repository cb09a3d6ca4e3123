/*
 * Holds the child views of one growth-record row, found by id once in the constructor so binding
 * code can fill them without searching the layout again. Every field is set only in the
 * constructor and exposed by a getter, and a view whose id is missing from the inflated layout
 * stays null.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class GrowthRecordItemViewHolder {

    private TextView measurementTimeView;
    private TextView measurementDateView;
    private TextView ageView;
    private TextView weightView;
    private TextView heightView;
    private TextView headView;
    private TextView notesView;
    private ImageButton editButton;
    /**
     * The row root itself, returned by getMainView; the factory attaches the note-dialog click
     * listener to it.
     */
    private final View view;

    public GrowthRecordItemViewHolder(View view) {
        this.view = view;
        // Every id belongs to the row layout, so this holder must wrap a view inflated from that
        // layout.
        this.measurementTimeView = (TextView) view.findViewById(R.partial_list_growth_record.measurement_time);
        this.measurementDateView = (TextView) view.findViewById(R.partial_list_growth_record.measurement_date);
        this.ageView = (TextView) view.findViewById(R.partial_list_growth_record.age);
        this.weightView = (TextView) view.findViewById(R.partial_list_growth_record.weight);
        this.heightView = (TextView) view.findViewById(R.partial_list_growth_record.height);
        this.headView = (TextView) view.findViewById(R.partial_list_growth_record.head);
        this.notesView = (TextView) view.findViewById(R.partial_list_growth_record.notes);
        this.editButton = (ImageButton) view.findViewById(R.partial_list_growth_record.edit);
    }

    public TextView getMeasurementDateView() {
        return measurementDateView;
    }

    public ImageButton getEditButton() {
        return editButton;
    }

    public TextView getMeasurementTimeView() {
        return measurementTimeView;
    }

    public TextView getAgeView() {
        return ageView;
    }

    public TextView getNotesView() {
        return notesView;
    }

    public View getMainView() {
        return view;
    }

    public TextView getHeadView() {
        return headView;
    }

    public TextView getHeightView() {
        return heightView;
    }

    public TextView getWeightView() {
        return weightView;
    }
}
