/*
 * Shows a theme picker over the main feeds screen. When the user picks a theme, the dialog
 * reapplies the skin, restyles the status bar, refreshes the activity's welcome message and
 * floating button, then closes itself.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Dialog;
import android.view.Window;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.SelectThemeView;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ChooseThemeDialog extends Dialog {

    private ApplicationPropertiesRegistry registry;
    private SkinConfigurator skinConfigurator;

    /**
     * Kept so the activity's views can be refreshed after a theme is chosen.
     */
    private final MainFeedsActivity mainFeedsActivity;

    public ChooseThemeDialog(final MainFeedsActivity mainFeedsActivity) {
        super(mainFeedsActivity);
        this.mainFeedsActivity = mainFeedsActivity;
        // The title feature is dropped before the layout is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_preferred_theme);
        this.registry = new ApplicationPropertiesRegistryImpl(mainFeedsActivity);
        this.skinConfigurator = new SkinConfigurator(mainFeedsActivity);

        SelectThemeView selectTheme = (SelectThemeView) findViewById(R.dialog_choose_preferred_theme.select_theme_view);
        // Hides the label row, shows the blurb and tags selections with the setup-assistant
        // category for tracking.
        selectTheme.setLabelRowVisibility(false);
        selectTheme.setShowBlurb(true);
        selectTheme.setCategoryForTracking(getContext().getString(R.string.category_name_setup_assistant));
        selectTheme.setOnThemeSelectedListener(new GeneralListener() {
            @Override
            public void onEvent() {
                skinConfigurator.configure();
                StatusBarStyler.styleWithCurrentTheme(mainFeedsActivity);
                mainFeedsActivity.initializeWelcomeMessage();
                mainFeedsActivity.refreshFab();
                dismiss();
            }
        });
    }
}
