package au.com.melridex.android.babyfeeding.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

/**
 * Creates progress dialogs styled by the current skin. Below Honeycomb the theme-taking
 * constructor does not exist, so a plain dialog is returned. From Honeycomb on, the skin's picker
 * dialog theme is used.
 */
public class ProgressDialogFactory {

	public static ProgressDialog newDialog(Context context) {
		ProgressDialog dialog;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			dialog = new ProgressDialog(context);
		} else {
			ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);
			SkinConfigFactory f = registry.skin().getSkinConfigFactory();
			dialog = new ProgressDialog(context, f.pickerDialogTheme());	
		}
		return dialog;
	}
}
