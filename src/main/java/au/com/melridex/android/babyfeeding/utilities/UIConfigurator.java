/*
 * Sets the activity's system UI visibility, either to a normal stable layout or to full-screen
 * immersive mode where the platform version supports it.
 */
package au.com.melridex.android.babyfeeding.utilities;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class UIConfigurator {

	public static void showDefaultInterface(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * Sticky immersive mode needs API 19. Older versions fall back to dimming the system bars
	 * instead of hiding them.
	 */
	public static void configureImmersiveSticky(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY 
																	| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
											        				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
											        				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
											        				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
											        				| View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			configureDotControls(activity);
		}		
	}

	private static void configureDotControls(Activity activity) {
		// Low-profile mode needs API 14, so below that nothing is changed.
		if (Build.VERSION.SDK_INT >= 14) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		
	}

}
