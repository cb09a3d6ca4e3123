// Stand-in for the Facebook SDK's AppEventsLogger (not served by any registry). The app-activation
// event is not sent anywhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
