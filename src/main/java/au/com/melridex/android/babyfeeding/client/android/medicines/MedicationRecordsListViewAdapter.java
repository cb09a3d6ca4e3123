/*
 * Adapts medication records to a grouped list. Rows are built and filled by
 * MedicineRecordsItemFactory, and each row's views are held in a MedicineRecordItemViewHolder that
 * the base adapter reuses.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractGroupedViewAdapter;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;

public class MedicationRecordsListViewAdapter extends AbstractGroupedViewAdapter<MedicationRecord, MedicineRecordItemViewHolder> {

    private MedicineRecordsItemFactory itemViewFactory;

    public MedicationRecordsListViewAdapter(Activity activity) {
        super(activity);
        this.itemViewFactory = new MedicineRecordsItemFactory(activity);
    }

    @Override
    protected void injectDataForView(MedicineRecordItemViewHolder holder, MedicationRecord data, boolean includeActionButtons) {
        // Passes true whatever includeActionButtons is, so the factory is always asked to include
        // action buttons.
        this.itemViewFactory.injectDataForView(holder, data, true);
    }

    @Override
    protected MedicineRecordItemViewHolder createViewHolder(View view) {
        return new MedicineRecordItemViewHolder(view);
    }

    @Override
    protected View createView() {
        return this.itemViewFactory.createViewForItem();
    }
}
