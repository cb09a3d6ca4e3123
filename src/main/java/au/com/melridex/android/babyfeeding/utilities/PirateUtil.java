/*
 * Returns the package name of the app that installed this app, as reported by PackageManager. It
 * can be null when no installer is recorded.
 */
package au.com.melridex.android.babyfeeding.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

public class PirateUtil {

	public static String getInstallationSource(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String source = packageManager.getInstallerPackageName(context.getPackageName());
		return source;
	}

}
