package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Activity;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.upgrade.UpgradeActivity;

/**
 * Sends a user who has not paid to the upgrade screen. Callers decide when that applies; this only
 * opens the screen, as NotAuthorizedActivity does.
 */
public class StartUpgradeActivityUtil {

    public static void startUpgradeActivity(Activity activity) {
        // The caller is not finished, so leaving the upgrade screen returns the user to it.
        activity.startActivity(new Intent(activity, UpgradeActivity.class));
    }

}
