/*
 * Reports whether the device has a connected active network and whether that network is Wi-Fi, by
 * asking the system ConnectivityManager each time a check is made.
 */
package au.com.melridex.android.babyfeeding.utilities.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityCheck {

    private final Context context;

    public ConnectivityCheck(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return isConnected(getNetworkInfo());
    }

    public boolean isConnectedViaWifi() {
        NetworkInfo networkInfo = getNetworkInfo();
        return isConnected(networkInfo) && isWifi(networkInfo);
    }

    /**
     * True when a connected active network exists that is not Wi-Fi, so any non-Wi-Fi network type
     * counts, not only cellular.
     */
    public boolean isConnectedVia3G() {
        return isConnected() && ! isConnectedViaWifi();
    }

    private NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    private boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    private boolean isWifi(NetworkInfo networkInfo) {
        // Only reached after isConnected passed through the short-circuiting &&, so networkInfo is
        // never null here.
        return ConnectivityManager.TYPE_WIFI == networkInfo.getType();
    }
}
