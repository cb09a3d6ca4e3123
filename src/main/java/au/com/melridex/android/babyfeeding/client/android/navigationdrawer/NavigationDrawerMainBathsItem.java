/*
 * A main-screen row for baths that reuses the general main-item behaviour and then overrides part
 * of its styling.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NavigationDrawerMainBathsItem extends NavigationDrawerMainItem {

    public NavigationDrawerMainBathsItem(Activity activity, Class<? extends Activity> currentActivityClazz, boolean isNightTheme) {
        // The same drawable is passed as both the normal and the highlight icon, so the icon does
        // not change when this row is current.
        super(activity, FavoriteScreenType.GENERAL_NOTES, currentActivityClazz,
                activity.getString(R.string.dialogMainMenu_baths), R.drawable.main_09_baths,
                R.drawable.main_09_baths, isNightTheme, MainGeneralNotesActivity.class);
    }

    @Override
    public void styleView(final View row, SkinConfigFactory skinConfigFactory) {
        // super runs first so its choices can be overwritten. The background is then forced to the
        // normal row background even when this row is current, and the favorite marker is always
        // hidden whatever isFavorite returns.
        super.styleView(row, skinConfigFactory);

        row.setBackgroundResource(skinConfigFactory.navigationDrawerRowBackground());
        ImageView navigation_drawer_row_favorite = (ImageView) row.findViewById(R.id.navigation_drawer_row_favorite);
        navigation_drawer_row_favorite.setVisibility(View.GONE);
    }

}
