/*
 * A heading row for the main-screens section; the row itself does nothing when tapped, and its
 * only interactive part is a settings button inside it.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerMainScreenTitleItem implements NavigationDrawerItem {

    private String titleText;
    private Activity activity;

    public NavigationDrawerMainScreenTitleItem(Activity activity) {
        this.activity = activity;
        // Resolved once at construction; styleView reuses this string on every call.
        this.titleText = activity.getString(R.string.dialogMainMenu_title_mainScreens);
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_main_screen_title;
    }

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public void styleView(final View row, SkinConfigFactory skinConfigFactory) {

        View topSeperator = row.findViewById(R.id.navigation_drawer_title_item_seperator);
        topSeperator.setBackgroundResource(skinConfigFactory.navigationDrawerTitleSeperatorColor());

        TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        // toUpperCase uses the default locale, so the heading follows the device locale's casing
        // rules.
        navigation_drawer_row_title.setText(titleText.toUpperCase());
        navigation_drawer_row_title.setTextAppearance(activity, skinConfigFactory.navigationDrawerSubTitleText());

        View navigation_drawer_row_main_screen_title_settings_button = row.findViewById(R.id.navigation_drawer_row_main_screen_title_settings_button);
        // A new listener is attached on every styleView call and replaces any earlier one on that
        // button.
        navigation_drawer_row_main_screen_title_settings_button.setOnClickListener(new ClickedMainScreenSettingsButtonOnClickListener(activity));
    }

    @Override
    public boolean clicked() {
        // Returning false tells the caller the row itself takes no action, leaving the settings
        // button as its only way to act.
        return false;
    }

}
