// Stand-in for the Facebook SDK entry point (not served by any registry). Initialising keeps the
// application context; nothing is fetched from or sent to Facebook.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
