// Stand-in for Google Analytics' Tracker (not served by any registry). It keeps the settings it is
// given, but no hit ever leaves the device: send drops it.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        this.exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        this.advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        this.autoActivityTracking = enable;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Analytics is not part of this build, so the hit is not sent anywhere. */
    public void send(Map<String, String> params) {
    }
}
