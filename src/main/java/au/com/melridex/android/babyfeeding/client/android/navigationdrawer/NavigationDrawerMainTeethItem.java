/*
 * Builds the navigation drawer row that opens the teeth screen. The constructor reads the label
 * from resources once and stores the class of the screen that built the drawer. styleView compares
 * that class with MainTeethActivity to pick the highlighted or plain background and icon. clicked
 * launches MainTeethActivity from the hosting activity.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.teeth.MainTeethActivity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerMainTeethItem implements NavigationDrawerItem {

    private Activity activity;
    private final String name;
    private final boolean isNightTheme;
    /**
     * Only ever compared with equals, so a null value simply means this row is never shown as
     * selected.
     */
    private Class<? extends Activity> currentActivityClazz;

    public NavigationDrawerMainTeethItem(Activity activity, Class<? extends Activity> currentActivityClazz, boolean isNightTheme) {
        this.isNightTheme = isNightTheme;
        this.activity = activity;
        this.currentActivityClazz = currentActivityClazz;
        // The label is resolved once, in the constructor, from the activity's resources, and is
        // reused by every styleView call.
        name = activity.getString(R.string.dialogMainMenu_teeth);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_teeth;
    }

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public void styleView(View row, SkinConfigFactory f) {
        ImageView navigation_drawer_row_icon = (ImageView) row.findViewById(R.id.navigation_drawer_row_icon);
        // Selected case: the skin's current-screen background with the highlight icon. Otherwise
        // it gets the normal row background and the plain icon.
        if (isCurrentlySelected()) {
            row.setBackgroundResource(f.navigationDrawerCurrentScreenRowBackground());
            navigation_drawer_row_icon.setImageResource(R.drawable.main_12_teeth_highlight);
        } else {
            row.setBackgroundResource(f.navigationDrawerRowBackground());
            navigation_drawer_row_icon.setImageResource(R.drawable.main_12_teeth);
            // Only the plain icon gets an explicit alpha: 0.75 on the night theme, 1 (fully
            // opaque) otherwise.
            if (isNightTheme) {
                navigation_drawer_row_icon.setAlpha(0.75F);
            } else {
                navigation_drawer_row_icon.setAlpha(1F);
            }
        }
        
        TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        navigation_drawer_row_title.setText(name);
        navigation_drawer_row_title.setTextAppearance(activity, f.colorMainMenuLabel());
    }

    private boolean isCurrentlySelected() {
        boolean currentlySelected = false;
        // Class equality is exact, so a subclass of MainTeethActivity would not be treated as the
        // current screen.
        if (MainTeethActivity.class.equals(currentActivityClazz)) {
            currentlySelected = true;
        }
        return currentlySelected;
    }

    @Override
    public boolean clicked() {
        // Starts the screen even when it is already the current one. It returns true, unlike the
        // drawer rows that have no action and return false.
        activity.startActivity( new Intent(activity, MainTeethActivity.class));  
        return true;
    }

}
