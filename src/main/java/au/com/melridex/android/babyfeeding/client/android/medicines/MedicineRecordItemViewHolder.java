/*
 * Caches the child views of one medication record row. The four lookups are done once in the
 * constructor, and MedicationRecordsListViewAdapter hands each holder to the item factory to fill
 * the row.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MedicineRecordItemViewHolder {

    public static final int START_BUTTON = 7238724;
    public final static int ACTION_BUTTON = 7238723;
    public final static int DETAIL_TEXT_FIELD = 9301232;
    public final static int ICON = 9301233;
    public static final int TYPE_AND_QUANTITY_TEXT_VIEW = 32882392;

    private final View view;

    private TextView detailTextView;
    private ImageView icon;
    private TextView medicineTypeAndQuantityTextView;
    private TextView notesTextView;

    /**
     * Looks up each view once from the row layout; every getter returns the cached reference.
     */
    public MedicineRecordItemViewHolder(View view) {
        this.view = view;
        // The detail text is bound to the row's time view.
        this.detailTextView = (TextView) view.findViewById(R.partial_medicine_record_row.time);
        this.icon = (ImageView) view.findViewById(R.partial_medicine_record_row.icon);
        // One view holds both the medicine type and the quantity, and it is bound to the
        // medicine_type id.
        this.medicineTypeAndQuantityTextView = (TextView) view.findViewById(R.partial_medicine_record_row.medicine_type);
        this.notesTextView = (TextView) view.findViewById(R.partial_medicine_record_row.notes);
    }

    public View getMainView() {
        return view;
    }

    public TextView getNotesTextView() {
        return notesTextView;
    }

    public TextView getMedicineTypeAndQuantityTextView() {
        return medicineTypeAndQuantityTextView;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getDetailTextView() {
        return detailTextView;
    }
}
