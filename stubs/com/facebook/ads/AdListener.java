// Stand-in for Facebook Audience Network's AdListener (not served by any registry): the callbacks
// of an ad view's load.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
