/*
 * Shows a section heading in the drawer that has no action. styleView colours the top separator
 * from the skin and shows the given title in upper case with the subtitle text style. clicked
 * returns false and starts nothing.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerTitleItem implements NavigationDrawerItem {

    private Activity activity;
    /**
     * Must be non-null, since styleView calls toUpperCase on it with no check.
     */
    private String titleText;
    
    public NavigationDrawerTitleItem(Activity activity, String titleText) {
        this.activity = activity;
        this.titleText = titleText;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_title;
    }

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public void styleView(View row, SkinConfigFactory f) {
        // Uses the same title-separator colour from the skin as the separator views in the
        // other-baby and upgrade rows.
        View topSeperator = row.findViewById(R.id.navigation_drawer_title_item_seperator);
        topSeperator.setBackgroundResource(f.navigationDrawerTitleSeperatorColor());
        
        TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        // toUpperCase without a Locale argument converts using the device's default locale.
        navigation_drawer_row_title.setText(titleText.toUpperCase());
        navigation_drawer_row_title.setTextAppearance(activity, f.navigationDrawerSubTitleText());
    }

    @Override
    public boolean clicked() {
        return false;
    }

}
