/*
 * Adapts a list of MedicineAndSummaryItem entries to rows of the all-medicines screen. Row views
 * are created and filled by a MedicinesItemFactory, and the refresh listener given to the
 * constructor is passed into every row's delete handling.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class MedicinesListViewAdapter extends ArrayAdapter<MedicineAndSummaryItem> {

    private final GeneralListener refreshListener;

    private MedicinesItemFactory itemViewFactory;
    
    private ApplicationPropertiesRegistry registry;

    public MedicinesListViewAdapter(
            ViewAllMedicinesActivity activity,
            GeneralListener refreshListener
    ) {
        // The built-in layout id is handed to the superclass only to satisfy the constructor.
        // getView is overridden and builds every row through the factory.
        super(activity, android.R.layout.simple_list_item_1);

        this.refreshListener = refreshListener;
        this.itemViewFactory = new MedicinesItemFactory(activity);
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent
    ) {
        MedicineAndSummaryItem item = getItem(position);

        View view;
        MedicineItemViewHolder viewHolder;
        // A new row gets a holder stored in its tag. A recycled row reuses the holder from its
        // tag, which assumes every convertView was made by this method.
        if (convertView == null) {
            view = itemViewFactory.createViewForItem();
            viewHolder = new MedicineItemViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (MedicineItemViewHolder) view.getTag();
        }

        // Binding runs for both new and recycled rows, because a recycled row still shows the item
        // it was last bound to.
        itemViewFactory.injectDataForView(viewHolder, item, refreshListener);
        return view;
    }

}
