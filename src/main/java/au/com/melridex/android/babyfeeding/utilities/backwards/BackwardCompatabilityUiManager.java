package au.com.melridex.android.babyfeeding.utilities.backwards;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.utilities.properties.AbstractPropertiesRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Holds the choice between the legacy UI, with its header bar, and the newer one. The choice is
 * a preference of its own; without one the newer UI is used.
 */
public class BackwardCompatabilityUiManager extends AbstractPropertiesRegistry {

    private static final String LEGACY_UI = "au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager.LEGACY_UI";

    public BackwardCompatabilityUiManager(Context context) {
        super(context);
    }

    public boolean isLegacyUi() {
        // False when nothing is stored, so a fresh install gets the newer UI.
        return getPreferences().getBoolean(LEGACY_UI, false);
    }

    public void setLegacyUi(boolean legacyUi) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(LEGACY_UI, legacyUi);
        // commit writes at once, so the choice is stored before this returns.
        editor.commit();
    }

    /**
     * Hides the header bar of a screen that has one when the newer UI is used. On the legacy UI
     * the header is left as the layout and the screen's orientation handling set it.
     */
    public void configure(AbstractApplicationActivity activity) {
        // Screens without a header get null here and are left alone.
        View headerView = activity.findViewById(R.header.backgroundImage);
        if (headerView != null && !isLegacyUi()) {
            headerView.setVisibility(View.GONE);
        }
    }

    private SharedPreferences getPreferences() {
        // Shares the preference file of the other registries; the full class name in the key keeps
        // this entry apart.
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
