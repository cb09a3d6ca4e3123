/*
 * Decides where to go on every resume. If the welcome flag shows the wizard is complete, it opens
 * the main feeds screen. Otherwise it starts the wizard on the first visit and opens the welcome
 * screen on later ones.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.bootstrap.WelcomeActivity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class WizardStartActivity extends Activity {

	/**
	 * Because the flag is static, it outlives recreation of this activity but resets when the
	 * process restarts.
	 */
	public static boolean visitedOnce = false;
	
	private ApplicationPropertiesRegistry registry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registry = new ApplicationPropertiesRegistryImpl(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		boolean hasCompletedWizard = !registry.isWelcomeScreenNotCompleted();
		if (hasCompletedWizard) {
			startActivity(new Intent(this, MainFeedsActivity.class));
			finish();
		}
		else {
			// On the first visit this activity is not finished, so it stays in the back stack.
			// Returning to it resumes it again and takes the else branch to the welcome screen.
			if (!visitedOnce) {
				visitedOnce = true;
				startActivity(new Intent(this, WizardNameActivity.class));
			}
			else {
				startActivity(new Intent(this, WelcomeActivity.class));
				finish();
			}
		}
	}
	
}
