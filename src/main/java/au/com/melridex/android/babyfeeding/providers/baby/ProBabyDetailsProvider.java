package au.com.melridex.android.babyfeeding.providers.baby;

import android.net.Uri;

/**
 * Published by the pro app so that the lite app can show this app's baby in its drawer: one row
 * with the id and the primary baby's name (column 1). Read only.
 */
public class ProBabyDetailsProvider extends AbstractBabyDetailsProvider {

    /**
     * The lite app queries this URI; it must match the authority the pro app declares.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://au.com.example.android.babyfeeding.providers.baby.probabydetailsprovider");

}
