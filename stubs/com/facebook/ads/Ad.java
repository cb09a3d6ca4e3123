// Stand-in for Facebook Audience Network's Ad (not served by any registry): an ad unit, handed to
// the AdListener callbacks.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
