/*
 * A drawer row with the same misc layout and styling as the Facebook item; a click launches an
 * ACTION_VIEW intent for a fixed web address instead.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerIphoneVersionItem implements NavigationDrawerItem {

    private Activity activity;
    private final String name;
    private final int iconImageResourceId;

    public NavigationDrawerIphoneVersionItem(Activity activity, String name, int iconImageResourceId) {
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
        return null;
    }

    @Override
    public void styleView(View row, SkinConfigFactory skinConfigFactory) {
        row.setBackgroundResource(skinConfigFactory.navigationDrawerRowBackground());

        TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        navigation_drawer_row_title.setText(name);
        navigation_drawer_row_title.setTextAppearance(activity, skinConfigFactory.colorMainMenuLabel());

        ImageView navigation_drawer_row_icon = (ImageView) row.findViewById(R.id.navigation_drawer_row_icon);
        // The icon is set from the resource id given to the constructor, so the caller chooses the
        // image.
        navigation_drawer_row_icon.setImageResource(iconImageResourceId);
    }

    @Override
    public boolean clicked() {
        // The Uri is parsed on every click. If no installed app handles the intent, startActivity
        // throws ActivityNotFoundException, which this method does not catch.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://itunes.apple.com/us/app/APP_NAME/idAPP_ID"));
        activity.startActivity(intent);
        return true;
    }


}
