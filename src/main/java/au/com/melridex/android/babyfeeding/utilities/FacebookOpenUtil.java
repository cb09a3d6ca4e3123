package au.com.melridex.android.babyfeeding.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's Facebook page in whatever the device views web links with (the Facebook app
 * or a browser).
 */
public class FacebookOpenUtil {

    /**
     * No page address is recorded anywhere in the app, so this opens Facebook itself.
     */
    private static final Uri FACEBOOK_PAGE = Uri.parse("https://www.facebook.com/");

    public static void openFacebookPage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(FACEBOOK_PAGE);
        // Throws ActivityNotFoundException when nothing on the device can view web links.
        activity.startActivity(intent);
    }
}
