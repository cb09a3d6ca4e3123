/*
 * Queries the content provider at NotifyLiteThatProJustInstalledContentProvider.CONTENT_URI from
 * the given activity and logs whether it returned rows. A non-null cursor with at least one row
 * counts as lite installed.
 */
package au.com.melridex.android.babyfeeding.client.android.bootstrap;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.providers.NotifyLiteThatProJustInstalledContentProvider;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;

public class WelcomeRegistrationWithLiteService {

    private final Activity activity;

    public WelcomeRegistrationWithLiteService(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        Uri notificationsContentUri = NotifyLiteThatProJustInstalledContentProvider.CONTENT_URI;
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = activity.managedQuery(notificationsContentUri, null, null, null, null);
        // A null cursor and an empty one both give false.
        boolean isLiteInstalled = cursor != null && cursor.getCount() > 0;

        FeedBabyLogger.i("Is Feed Baby Lite installed? [" + isLiteInstalled + "]");
    }
}
