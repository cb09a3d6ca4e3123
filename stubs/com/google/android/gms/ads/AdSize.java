// Stand-in for the Google Mobile Ads AdSize (not served by any registry): the size a banner asks
// for. SMART_BANNER is the full width of the screen with a height that suits it; as the stand-in
// AdView shows nothing, no size is measured from it.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
