package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Colours the status bar of an activity: with the current skin, or with the fixed colour of the
 * welcome (clue), setup wizard or about-us screens. The status bar colour can only be set from
 * API 21 on; older devices keep the platform's bar.
 */
public class StatusBarStyler {

    public static void styleWithCurrentTheme(Activity activity) {
        int color = new ApplicationPropertiesRegistryImpl(activity).skin().getSkinConfigFactory().statusBarColor(activity);
        style(activity, color);
    }

    public static void styleWithClueTheme(Activity activity) {
        // getColor turns the resource id into the packed ARGB value that style expects.
        style(activity, activity.getResources().getColor(R.color.status_bar_clue));
    }

    public static void styleWithWizardTheme(Activity activity) {
        style(activity, activity.getResources().getColor(R.color.status_bar_wizard));
    }

    public static void styleWithAboutUsTheme(Activity activity) {
        style(activity, activity.getResources().getColor(R.color.status_bar_about_us));
    }

    /**
     * The color is a packed ARGB value, not a resource id.
     */
    private static void style(Activity activity, int color) {
        // Below API 21 nothing is changed, not even the window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar ignores the colour set below, so that flag is cleared
            // first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor takes effect only while the window draws the system bar
            // backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

}
