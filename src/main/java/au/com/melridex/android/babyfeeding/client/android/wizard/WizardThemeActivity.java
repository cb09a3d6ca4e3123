/*
 * Final setup step. It marks the welcome wizard completed as soon as it is created, then shows a
 * theme picker whose selection opens the finished screen. Unlike the other steps, it extends
 * AbstractNonFragmentApplicationActivity and handles view tracking and status bar styling itself.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.content.Intent;
import android.os.Bundle;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.SelectThemeView;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class WizardThemeActivity extends AbstractNonFragmentApplicationActivity {

	private ApplicationPropertiesRegistryImpl registry;
	private SelectThemeView selectThemeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_theme); 
		
		// Tracked under the same "Theme" screen name and setup-assistant category that the picker
		// below reports to.
		FeedBabyApplication.from(this).trackView("Theme", getString(R.string.category_name_setup_assistant));
		
		StatusBarStyler.styleWithWizardTheme(this);
		
		registry = new ApplicationPropertiesRegistryImpl(this);
		
		// Runs on every creation, before any theme is chosen, so completion does not depend on a
		// selection.
		registry.markCompletedWelcomeScreen();
		
		selectThemeView = (SelectThemeView) findViewById(R.dialog_choose_preferred_theme.select_theme_view);
    	// Configures the picker to show the label row, hide the blurb and report its events under
    	// the setup-assistant category.
    	selectThemeView.setLabelRowVisibility(true);
    	selectThemeView.setShowBlurb(false);
    	selectThemeView.setCategoryForTracking(getString(R.string.category_name_setup_assistant));
    	selectThemeView.setOnThemeSelectedListener(new GeneralListener() {
			@Override
			public void onEvent() {
				// This activity is not finished, so back from the finished screen returns to the
				// picker.
				startActivity(new Intent(WizardThemeActivity.this, WizardFinishedActivity.class)); 
			}
		});
	}

}
