/*
 * Provides a general-purpose drawer row whose target activity, label and icon are all supplied by
 * the caller. An extra highlight marker is shown or hidden according to a
 * MiscItemHiglightedConfiguration. styleView asks that configuration whether to show the marker.
 * clicked starts the target activity and then calls the configuration's onClick, so the
 * configuration hears about each use of the row.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerMiscItem implements NavigationDrawerItem {
    
    private Activity activity;
    private final Class<? extends Activity> activityClazz;
    private final String name;
    private final int iconImageResourceId;
    /**
     * Both styleView and clicked call it without a null check, so it must be supplied non-null.
     */
    private MiscItemHiglightedConfiguration higlightedConfiguration;

    public NavigationDrawerMiscItem(Activity activity, Class<? extends Activity> activityClazz, String name, int iconImageResourceId, MiscItemHiglightedConfiguration higlightedConfiguration) {
        this.activity = activity;
        this.activityClazz = activityClazz;
        this.name = name;
        this.iconImageResourceId = iconImageResourceId;
        this.higlightedConfiguration = higlightedConfiguration;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_misc;
    }

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public void styleView(View row, SkinConfigFactory f) {
        // Unlike the teeth and vaccinations rows, this row never uses the current-screen
        // background; only the marker varies.
        row.setBackgroundResource(f.navigationDrawerRowBackground());
        
        View navigation_drawer_row_highlight = row.findViewById(R.id.navigation_drawer_row_highlight);
        if (higlightedConfiguration.isHighlighted()) {
            navigation_drawer_row_highlight.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden marker takes up no space in the row.
            navigation_drawer_row_highlight.setVisibility(View.GONE);
        }
        
        TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        navigation_drawer_row_title.setText(name);
        navigation_drawer_row_title.setTextAppearance(activity, f.colorMainMenuLabel());
        
        ImageView navigation_drawer_row_icon = (ImageView) row.findViewById(R.id.navigation_drawer_row_icon);
        navigation_drawer_row_icon.setImageResource(iconImageResourceId);
    }
    
    @Override
    public boolean clicked() {
        // The activity is started first and the configuration is notified second; both happen on
        // every click.
        activity.startActivity( new Intent(activity, activityClazz));  
        higlightedConfiguration.onClick();
        return true;
    }

}
