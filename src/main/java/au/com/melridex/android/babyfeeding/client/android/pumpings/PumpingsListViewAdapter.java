/*
 * Adapts pumping records to the grouped list base adapter. Row creation and data binding are
 * delegated to a PumpingsItemFactory, and each row is wrapped in a PumpingItemViewHolder.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractGroupedViewAdapter;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;

public class PumpingsListViewAdapter extends AbstractGroupedViewAdapter<PumpingRecord, PumpingItemViewHolder> {

    private PumpingsItemFactory itemViewFactory;

    public PumpingsListViewAdapter(Activity activity) {
        super(activity);
        itemViewFactory = new PumpingsItemFactory(activity);
    }

    @Override
    protected void injectDataForView(PumpingItemViewHolder viewHolder, PumpingRecord pumpingRecord, boolean includeActionButtons) {
        itemViewFactory.injectDataForView(viewHolder, pumpingRecord, true, false);
    }

    @Override
    protected PumpingItemViewHolder createViewHolder(View view) {
        return new PumpingItemViewHolder(view);
    }

    @Override
    protected View createView() {
        return itemViewFactory.createViewForItem();
    }

}
