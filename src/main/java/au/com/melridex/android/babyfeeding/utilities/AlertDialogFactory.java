package au.com.melridex.android.babyfeeding.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

/**
 * Creates alert dialog builders styled by the current skin. Below Honeycomb the theme-taking
 * constructor does not exist, so a plain builder is returned. From Honeycomb on, the builder uses
 * the skin's picker dialog theme.
 */
public class AlertDialogFactory {

	public static AlertDialog.Builder newAlertBuilder(Context context) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context);
		} else {
			ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);
			SkinConfigFactory f = registry.skin().getSkinConfigFactory();
			builder = new AlertDialog.Builder(context, f.pickerDialogTheme());	
		}
		return builder;
	}

}
