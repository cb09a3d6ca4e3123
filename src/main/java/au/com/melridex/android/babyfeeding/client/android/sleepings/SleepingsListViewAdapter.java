/*
 * Adapts sleep records to the grouped list by handing row creation and filling to a
 * SleepingsItemFactory and wrapping each row in a SleepingsItemViewHolder.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractGroupedViewAdapter;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;

public class SleepingsListViewAdapter extends AbstractGroupedViewAdapter<Sleeping, SleepingsItemViewHolder> {
    
    private SleepingsItemFactory itemViewFactory;
    
    public SleepingsListViewAdapter(Activity activity) {
        super(activity);
        this.itemViewFactory = new SleepingsItemFactory(activity);
    }
    
    @Override
    protected void injectDataForView(SleepingsItemViewHolder holder, Sleeping data, boolean includeActionButtons) {        
        // Every row is filled with action buttons shown and as not the latest record, whatever
        // includeActionButtons holds.
        itemViewFactory.injectDataForView(holder, data, true, false);
    }

    @Override
    protected SleepingsItemViewHolder createViewHolder(View view) 
    {
        return new SleepingsItemViewHolder(view);
    }

    @Override
    protected View createView() 
    {
        return itemViewFactory.createViewForItem();
    }
}
