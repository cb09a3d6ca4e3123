/*
 * Contract for a drawer row: the layout to use, a tag, binding a row view with a skin, and click
 * handling that returns a boolean.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;

public interface NavigationDrawerItem {

    int getLayoutId();

    String getTagId();

    void styleView(View row, SkinConfigFactory skinConfigFactory);

    boolean clicked();
}
