/*
 * A drawer row for one app screen: it draws an icon, a title and a favorite marker, and launches
 * its screen when tapped. styleView chooses between the highlighted and the normal look by
 * comparing the hosting activity class, fixed at construction, with the row's own activity
 * classes. It reads the favorite screen type from the registry on each call. clicked starts the
 * first of the row's classes.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerMainItem implements NavigationDrawerItem {

    private final String name;
    private final int iconImageResourceId;
    /**
     * Every class here counts as this row's screen for highlighting. Element 0 is the one
     * launched, so at least one class must be passed.
     */
    private final Class<? extends Activity>[] activityClazzes;
    private boolean isNightTheme;
    private int highlightIconImageResourceId;
    private Activity activity;
    private final Class<? extends Activity> currentActivityClazz;
    private final ApplicationPropertiesRegistryImpl registry;

    /**
     * Compared with the registry's cached favorite to decide whether the favorite marker is shown.
     */
    private FavoriteScreenType thisType;

    public NavigationDrawerMainItem(Activity activity, FavoriteScreenType thisType, Class<? extends Activity> currentActivityClazz, String name, int iconImageResourceId, int highlightIconImageResourceId, boolean isNightTheme, Class<? extends Activity>... activityClazzes) {
        this.activity = activity;
        this.highlightIconImageResourceId = highlightIconImageResourceId;
        this.isNightTheme = isNightTheme;
        this.activityClazzes = activityClazzes;
        this.thisType = thisType;
        this.currentActivityClazz = currentActivityClazz;
        this.name = name;
        this.iconImageResourceId = iconImageResourceId;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_main;
    }

    @Override
    public String getTagId() {
        return null;
    }

    @Override
    public void styleView(final View row, SkinConfigFactory skinConfigFactory) {

        ImageView navigation_drawer_row_icon = (ImageView) row.findViewById(R.id.navigation_drawer_row_icon);

        // Only the unselected branch sets alpha: 0.75 under the night theme and 1 otherwise. The
        // selected branch swaps in the current-screen background and the highlight icon.
        if (isCurrentlySelected()) {
            row.setBackgroundResource(skinConfigFactory.navigationDrawerCurrentScreenRowBackground());
            navigation_drawer_row_icon.setImageResource(highlightIconImageResourceId);
        } else {
            row.setBackgroundResource(skinConfigFactory.navigationDrawerRowBackground());
            navigation_drawer_row_icon.setImageResource(iconImageResourceId);
            if (isNightTheme) {
                navigation_drawer_row_icon.setAlpha(0.75f);
            } else {
                navigation_drawer_row_icon.setAlpha(1f);
            }
        }

        ImageView navigation_drawer_row_favorite = (ImageView) row.findViewById(R.id.navigation_drawer_row_favorite);

        // Visibility is set in both branches, so the result does not depend on the view's previous
        // state.
        if (isFavorite()) {
            navigation_drawer_row_favorite.setImageResource(R.drawable.main_menu_favorite_icon);
            navigation_drawer_row_favorite.setVisibility(View.VISIBLE);
        } else {
            navigation_drawer_row_favorite.setVisibility(View.GONE);
        }

        TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        navigation_drawer_row_title.setText(name);
        navigation_drawer_row_title.setTextAppearance(activity, skinConfigFactory.colorMainMenuLabel());
    }

    /**
     * True if any class in activityClazzes equals the current one. The loop checks every entry;
     * for growth, a current GraphActivity matches the second entry.
     */
    private boolean isCurrentlySelected() {
        boolean currentlySelected = false;
        for (Class<? extends Activity> clazze : activityClazzes) {
            if (clazze.equals(currentActivityClazz)) {
                currentlySelected = true;
            }
        }
        return currentlySelected;
    }

    private boolean isFavorite() {
        // Enum identity check that runs on every styleView call, so a changed favorite shows the
        // next time the row is styled.
        FavoriteScreenType favoriteScreenType = registry.getCachedFavoriteScreenType();
        return thisType == favoriteScreenType;
    }

    @Override
    public boolean clicked() {
        // Starts activityClazzes[0] from the hosting activity and always reports true. An empty
        // class array would throw ArrayIndexOutOfBoundsException here.
        activity.startActivity(new Intent(activity, activityClazzes[0]));
        return true;
    }

}
