package au.com.melridex.android.babyfeeding.providers.baby;

import android.net.Uri;

/**
 * Published by the lite app so that the pro app can show the lite baby in its drawer: one row
 * with the id and the primary baby's name (column 1). The pro app does not declare it, so from pro
 * the query finds nothing unless the lite app is installed. Read only.
 */
public class LiteBabyDetailsProvider extends AbstractBabyDetailsProvider {

    /**
     * The pro app queries this URI; it must match the authority the lite app declares.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.baby.litebabydetailsprovider");

}
