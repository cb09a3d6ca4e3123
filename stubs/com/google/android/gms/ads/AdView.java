// Stand-in for the Google Mobile Ads banner view (not served by any registry). It is an empty view:
// it shows nothing and fetches nothing. With no ad server to reach, loadAd reports
// ERROR_CODE_NETWORK_ERROR to the listener on the main thread, as the SDK does when it has no
// network; destroy drops a report that has not been delivered yet.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable reportNoNetwork = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        }
    };

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is not used in this stub, so its child-directed tag changes nothing.
     */
    public void loadAd(AdRequest request) {
        mainHandler.post(reportNoNetwork);
    }

    /** No ad is shown, so there is no refresh to pause. */
    public void pause() {
    }

    /** No ad is shown, so there is no refresh to resume. */
    public void resume() {
    }

    public void destroy() {
        mainHandler.removeCallbacks(reportNoNetwork);
        adListener = null;
    }
}
