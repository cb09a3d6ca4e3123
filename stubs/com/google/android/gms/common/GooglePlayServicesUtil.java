// Stand-in for Google Play services' GooglePlayServicesUtil (not served by any registry). Play
// services counts as available when its package is installed on the device; where it is not, as on
// Robolectric, the answer is SERVICE_MISSING. The error dialog offers to get Play services.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.Context;
import android.net.Uri;

public final class GooglePlayServicesUtil {

    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only the package's presence is checked here, where Play services also reports an
            // outdated or disabled install.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /**
     * Returns null for SUCCESS, as there is nothing to resolve. Otherwise the dialog explains the
     * problem; its button opens the Play services store page with the given request code, and
     * cancelling it reaches cancelListener.
     */
    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        String message = errorCode == ConnectionResult.SERVICE_MISSING
                ? "This app won't run without Google Play services, which are missing from your device."
                : "This app won't run unless Google Play services is available.";
        return new AlertDialog.Builder(activity)
                .setTitle("Get Google Play services")
                .setMessage(message)
                .setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setOnCancelListener(cancelListener)
                .create();
    }
}
