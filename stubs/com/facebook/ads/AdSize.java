// Stand-in for Facebook Audience Network's AdSize (not served by any registry): the banner size an
// ad view asks for (320x50 dp). As the stand-in AdView shows nothing, no size is measured from it.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
