/*
 * A drawer row in the misc layout that shows a caller-supplied title and icon, styled by the skin,
 * and opens the Facebook page through FacebookOpenUtil when clicked.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.FacebookOpenUtil;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerFacebookItem implements NavigationDrawerItem {

    private Activity activity;
    private final String name;
    private final int iconImageResourceId;

    public NavigationDrawerFacebookItem(Activity activity, String name, int iconImageResourceId) {
        this.activity = activity;
        this.name = name;
        this.iconImageResourceId = iconImageResourceId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_misc;
    }

    @Override
    public String getTagId() {
        // Returns a null tag, unlike the baby details row, which uses its class name.
        return null;
    }

    @Override
    public void styleView(View row, SkinConfigFactory skinConfigFactory) {
        row.setBackgroundResource(skinConfigFactory.navigationDrawerRowBackground());

        TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        navigation_drawer_row_title.setText(name);
        // The title's text appearance comes from the skin's main menu label style, so it matches
        // the other misc rows.
        navigation_drawer_row_title.setTextAppearance(activity, skinConfigFactory.colorMainMenuLabel());

        ImageView navigation_drawer_row_icon = (ImageView) row.findViewById(R.id.navigation_drawer_row_icon);
        navigation_drawer_row_icon.setImageResource(iconImageResourceId);
    }

    @Override
    public boolean clicked() {
        FacebookOpenUtil.openFacebookPage(activity);
        // Returns true after starting the page, unlike the baby details row, which returns false
        // and relies on its own listeners.
        return true;
    }


}
