/*
 * Supplies navigation drawer rows from a list of NavigationDrawerItem, using the list position as
 * the item id. Items without a tag id get a freshly inflated row on every getView call. Items with
 * a tag id reuse one cached view per tag for the adapter's lifetime. Every returned row is
 * restyled with the SkinConfigFactory of the skin currently in the properties registry.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuNavigationDrawerListAdapter extends BaseAdapter {

    private final List<NavigationDrawerItem> navigationDrawerItems;
    private final Activity activity;

    private final ApplicationPropertiesRegistry propertiesRegistry;
    /**
     * Tag id to inflated view. Entries are never removed, so a tagged row keeps any state set on
     * it across redraws.
     */
    private final Map<String, View> tempCacheViews;

    public MenuNavigationDrawerListAdapter(Activity activity, List<NavigationDrawerItem> navigationDrawerItems) {
        this.navigationDrawerItems = navigationDrawerItems;
        this.activity = activity;
        this.propertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);
        tempCacheViews = new HashMap<String, View>();
    }

    @Override
    public int getCount() {
        return navigationDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavigationDrawerItem(position);
    }

    private NavigationDrawerItem getNavigationDrawerItem(int position) {
        return navigationDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NavigationDrawerItem navigationDrawerItem = getNavigationDrawerItem(position);

        View row = null;

        String tagId = navigationDrawerItem.getTagId();
        if(tagId == null){
            // Rebuilt each time, so an untagged row keeps no state between calls.
            row = activity.getLayoutInflater().inflate(navigationDrawerItem.getLayoutId(), null);
        }
        else{
            // Example: the first call for tag "x" inflates a row, tags it and stores it, and later
            // calls return that same View instance. Two items sharing a tag id would share one
            // view.
            View cachedViewForTagId = tempCacheViews.get(tagId);
            if(cachedViewForTagId == null){
                cachedViewForTagId = activity.getLayoutInflater().inflate(navigationDrawerItem.getLayoutId(), null);
                cachedViewForTagId.setTag(tagId);

                tempCacheViews.put(tagId, cachedViewForTagId);
            }

            row = cachedViewForTagId;
        }



        // The skin is read on each call, so a skin change is applied to rows the next time they
        // are drawn.
        SkinConfigFactory skinConfigFactory = propertiesRegistry.skin().getSkinConfigFactory();
        navigationDrawerItem.styleView(row, skinConfigFactory);

        return row;
    }

}
