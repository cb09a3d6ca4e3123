/*
 * Supplies the drawer row that sends the user to the upgrade flow. styleView colours the separator
 * and the inner highlightable row from the SkinConfigFactory it is given. It styles the
 * explanatory upgrade text from the skin held by its own ApplicationPropertiesRegistryImpl
 * instead. clicked hands off to StartUpgradeActivityUtil and returns true.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerUpgradeToProItem implements NavigationDrawerItem {

    private final Activity activity;
    /**
     * Created per item from the activity and used only to reach the current skin's
     * noNotesTextStyle for the explanatory text.
     */
    private final ApplicationPropertiesRegistryImpl registry;

    public NavigationDrawerUpgradeToProItem(Activity activity) {
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_upgrade_to_pro;
    }

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public void styleView(View row, SkinConfigFactory f) {
        View bottomSparataror = row.findViewById(R.id.navigation_drawer_title_item_seperator);
        bottomSparataror.setBackgroundResource(f.navigationDrawerTitleSeperatorColor());
        
        // The background goes on the inner highlightable row rather than on the whole row view, so
        // the separator keeps its own colour.
        row.findViewById(R.id.navigation_drawer_upgrade_to_pro_highlightable_row).setBackgroundResource(f.navigationDrawerRowBackground());
        
        TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        // Only the title's appearance is set; its text is not set anywhere in this class.
        navigation_drawer_row_title.setTextAppearance(activity, f.colorMainMenuLabel());
        
        TextView navigation_drawer_upgrade_to_pro_text = (TextView) row.findViewById(R.id.navigation_drawer_upgrade_to_pro_text);
        navigation_drawer_upgrade_to_pro_text.setTextAppearance(activity, registry.skin().getSkinConfigFactory().noNotesTextStyle());
    }

    @Override
    public boolean clicked() {
        // The upgrade screen is started on every click, and true is returned.
        StartUpgradeActivityUtil.startUpgradeActivity(activity);
        return true;
    }

}
