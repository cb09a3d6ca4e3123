/*
 * Caches the child views of one medicine row. All five are looked up once in the constructor, so a
 * list adapter can refill a reused row through the getters without searching the view tree again.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MedicineItemViewHolder {

    private final View view;

    private ImageView icon;
    private TextView medicineType;
    private FlattenedButton editButton;
    private FlattenedButton deleteButton;
    /**
     * Shows the number of records that belong to the medicine, taken from the row's
     * affected_records view.
     */
    private TextView countTextView;

    public MedicineItemViewHolder(View view) {
        this.view = view;

        this.icon = (ImageView) view.findViewById(R.partial_medicine_row.icon);
        this.medicineType = (TextView) view.findViewById(R.partial_medicine_row.name);
        this.editButton = (FlattenedButton) view.findViewById(R.partial_medicine_row.edit);
        this.deleteButton = (FlattenedButton) view.findViewById(R.partial_medicine_row.delete);
        this.countTextView = (TextView) view.findViewById(R.partial_medicine_row.affected_records);
    }

    public TextView getCountTextView() {
        return countTextView;
    }

    public View getMainView() {
        return view;
    }

    /**
     * Returns the view bound to the row's name id, which holds the medicine name.
     */
    public TextView getMedicineType() {
        return medicineType;
    }

    public ImageView getIcon() {
        return icon;
    }

    public FlattenedButton getDeleteButton() {
        return deleteButton;
    }

    /**
     * The edit and delete buttons come back without listeners, so the adapter that fills the row
     * must attach them.
     */
    public FlattenedButton getEditButton() {
        return editButton;
    }
}
