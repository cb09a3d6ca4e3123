// Stand-in for Facebook Audience Network's banner AdView (not served by any registry). It is an
// empty view: it shows nothing and fetches nothing. With no ad server to reach, loadAd reports
// AdError.NETWORK_ERROR to the listener on the main thread, as the SDK does when it has no
// network; destroy drops a report that has not been delivered yet.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reportNoNetwork = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onError(AdView.this, AdError.NETWORK_ERROR);
            }
        }
    };

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        mainHandler.post(reportNoNetwork);
    }

    @Override
    public void destroy() {
        mainHandler.removeCallbacks(reportNoNetwork);
        adListener = null;
    }
}
