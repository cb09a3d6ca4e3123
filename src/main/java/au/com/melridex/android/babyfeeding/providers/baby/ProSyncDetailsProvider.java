/*
 * Serves the same single-row sync details query as its sibling, under a separate content URI.
 */
package au.com.melridex.android.babyfeeding.providers.baby;

import android.net.Uri;

public class ProSyncDetailsProvider extends AbstractSyncDetailsProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.baby.prosyncdetailsprovider");

}
