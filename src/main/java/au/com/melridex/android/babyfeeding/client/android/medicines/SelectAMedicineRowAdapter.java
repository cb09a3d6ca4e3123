/*
 * Supplies spinner rows for a list of medicines. Each row shows the medicine's icon, its name in
 * the medicine's own color, and a selected marker. The list is held by reference and positions
 * index straight into it. The marker appears only on the row whose id equals the id passed to
 * setSelectedMedicineId.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class SelectAMedicineRowAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Medicine> medicines;

    /**
     * Null until a selection is made; equals against null is false, so until then no row shows the
     * marker.
     */
    private Long selectedMedicineId = null;

    public SelectAMedicineRowAdapter(Activity anActivity, List<Medicine> theMedicines) {
        activity = anActivity;
        medicines = theMedicines;
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int i) {
        return medicines.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id; the medicine's own id is not used here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Medicine medicine = medicines.get(i);

        LinearLayout spinnerRow = null;
        // Inflates only when no row is recycled; a recycled row is reused and every field below is
        // overwritten.
        if (view == null) {
            spinnerRow = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.spinner_row_medicine, null);
        } else {
            spinnerRow = (LinearLayout) view;
        }

        ImageView iconImageView = (ImageView)spinnerRow.findViewById(R.spinner_row_medicine.icon);
        iconImageView.setImageBitmap(medicine.getBitmap(activity));

        TextView labelTextView = (TextView)spinnerRow.findViewById(R.spinner_row_medicine.label);
        labelTextView.setText(medicine.getName());
        // The color code must be a form Color.parseColor accepts, such as a hash-prefixed hex
        // string, or it throws IllegalArgumentException.
        labelTextView.setTextColor(Color.parseColor(medicine.getColorCode()));

        final View selectedImageView = spinnerRow.findViewById(R.spinner_row_medicine.selected_icon);

        if (medicine.getId().equals(selectedMedicineId)) {
            selectedImageView.setVisibility(View.VISIBLE);
        } else {
            selectedImageView.setVisibility(View.GONE);
        }

        return spinnerRow;
    }

    /**
     * Does not call notifyDataSetChanged; the marker moves as rows are next drawn.
     */
    public void setSelectedMedicineId(Long selectedMedicineId) {
        this.selectedMedicineId = selectedMedicineId;
    }
}
