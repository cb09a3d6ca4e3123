/*
 * Theme settings screen built around a SelectThemeView. On each resume the view is set to show its
 * tick, its label row and its blurb, the skin is applied, and then initializeSkins runs. For paid
 * users, picking a theme finishes the activity. Otherwise the upgrade screen starts and this
 * activity finishes immediately.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.os.Bundle;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SettingsThemesActivity extends OneScreenDeepActivity {

    private SkinConfigurator skinConfigurator;
    private SelectThemeView selectThemeView;
    private ApplicationPropertiesRegistryImpl applicationPropertiesRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_themes);

        skinConfigurator = new SkinConfigurator(this);
        setupBanner(getResources().getText(R.string.themesSettingsActivity_title).toString());

        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        selectThemeView = (SelectThemeView) findViewById(R.dialog_choose_preferred_theme.select_theme_view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        selectThemeView.initializeTick();
        selectThemeView.setLabelRowVisibility(true);
        selectThemeView.setShowBlurb(true);

        skinConfigurator.configure();
        initializeSkins();
    }

    /**
     * The paid check runs on every resume, so an unpaid user is sent to the upgrade screen each
     * time instead of seeing the chooser.
     */
    private void initializeSkins() {

        if (applicationPropertiesRegistry.isPaidFor()) {
            selectThemeView.setOnThemeSelectedListener(new GeneralListener() {
                @Override
                public void onEvent() {
                    finish();
                }
            });
        } else {
            StartUpgradeActivityUtil.startUpgradeActivity(this);
            finish();
        }


    }
}
