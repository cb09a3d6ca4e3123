// Stand-in for the Google Mobile Ads AdListener (not served by any registry): the callbacks an
// AdView reports its load result to. Both do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
