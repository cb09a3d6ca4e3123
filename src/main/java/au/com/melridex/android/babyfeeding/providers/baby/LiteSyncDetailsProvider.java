/*
 * Binds the shared single-row sync details query to its own content URI and adds no behaviour of
 * its own.
 */
package au.com.melridex.android.babyfeeding.providers.baby;

import android.net.Uri;

public class LiteSyncDetailsProvider extends AbstractSyncDetailsProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.baby.litesyncdetailsprovider");

}
