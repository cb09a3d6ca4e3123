package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

/**
 * Gives the dialog theme of the current skin, so the app's own dialogs match the pickers and alerts
 * that AlertDialogFactory and ProgressDialogFactory build.
 */
public class DialogThemeIdUtility {

    public static int getThemeIdForDialog(Activity activity) {
        // Reads the skin again on every call, so a dialog built after a skin change gets the new
        // theme.
        return new ApplicationPropertiesRegistryImpl(activity).skin().getSkinConfigFactory().pickerDialogTheme();
    }

}
