// Stand-in for Google Play services' GcmNetworkManager (not served by any registry): the results a
// GcmTaskService reports for a task.
package com.google.android.gms.gcm;

public final class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private GcmNetworkManager() {
    }
}
