/*
 * Forwards drawer row clicks. It looks up the clicked NavigationDrawerItem by position, lets the
 * item handle the click, and notifies itemClickedListener only when clicked() returns true.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.view.View;
import android.widget.AdapterView;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;

import java.util.List;

public class MenuNavigationDrawerItemClickedListener implements AdapterView.OnItemClickListener {

    private final List<NavigationDrawerItem> navigationDrawerItems;
    private GeneralListener itemClickedListener;

    public MenuNavigationDrawerItemClickedListener(List<NavigationDrawerItem> navigationDrawerItems, GeneralListener itemClickedListener) {
        this.navigationDrawerItems = navigationDrawerItems;
        this.itemClickedListener = itemClickedListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes this list directly, so it must hold the same items in the same
        // order as the adapter; otherwise get throws IndexOutOfBoundsException.
        NavigationDrawerItem navigationDrawerItem = navigationDrawerItems.get(position);
        boolean clicked = navigationDrawerItem.clicked();

        if(clicked){
            itemClickedListener.onEvent();
        }
    }


}
