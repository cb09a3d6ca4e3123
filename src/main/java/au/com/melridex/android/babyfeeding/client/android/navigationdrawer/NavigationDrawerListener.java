/*
 * Asks the drawer list's adapter to re-request its rows every time the drawer finishes opening, so
 * rows that read state while being styled, such as the favorite marker, are rebuilt against
 * current values.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

/**
 * Only onDrawerOpened is overridden; the other drawer callbacks keep SimpleDrawerListener's empty
 * defaults.
 */
public class NavigationDrawerListener extends DrawerLayout.SimpleDrawerListener {

    private List<NavigationDrawerItem> items;
    private Activity activity;
    private ListView leftDrawer;
    private final ApplicationPropertiesRegistryImpl registry;

    public NavigationDrawerListener(List<NavigationDrawerItem> items, Activity activity, ListView leftDrawer) {
        this.items = items;
        this.activity = activity;
        this.leftDrawer = leftDrawer;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // getAdapter returns the ListAdapter interface, which has no notifyDataSetChanged. Only
        // BaseAdapter subclasses are notified, and a null adapter or any other kind is left alone.
        ListAdapter adapter = leftDrawer.getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

}
