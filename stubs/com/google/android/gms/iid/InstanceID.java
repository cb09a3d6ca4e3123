// Stand-in for Google Play services' InstanceID (not served by any registry). Tokens are issued by
// Play services, which this build does not have (and GCM itself has been shut down), so getToken
// fails with the IOException a device without Play services gives.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
