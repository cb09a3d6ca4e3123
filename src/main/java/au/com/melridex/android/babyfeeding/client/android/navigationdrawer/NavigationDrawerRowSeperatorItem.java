/*
 * Fills a spacer row in the drawer that has no action. The layout supplies the separator, and
 * styleView only applies the skin's normal row background so the gap matches the rows around it.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerRowSeperatorItem implements NavigationDrawerItem {

    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_seperator;
    }

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public void styleView(View row, SkinConfigFactory f) {
        row.setBackgroundResource(f.navigationDrawerRowBackground());
        row.findViewById(R.id.navigation_drawer_seperator);
    }

    @Override
    public boolean clicked() {
        // Returns false because the spacer has no action.
        return false;
    }

}
