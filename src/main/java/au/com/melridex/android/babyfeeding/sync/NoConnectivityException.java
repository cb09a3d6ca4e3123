/*
 * Checked exception whose message is the localized no-internet string resource, looked up from the
 * context passed to the constructor.
 */
package au.com.melridex.android.babyfeeding.sync;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NoConnectivityException extends Exception {
    public NoConnectivityException(Context context) {
        super(context.getString(R.string.sync_passphrase_validation_error_no_internet));
    }
}
