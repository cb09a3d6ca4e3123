/*
 * Places a banner ad in the activity's view with id admob, but only in the lite edition and only
 * when Google Play services report success. configure builds a Google AdMob banner and registers
 * this object as its listener. onAdLoaded then shows the container, while onAdFailedToLoad puts a
 * Facebook Audience Network banner in the same container, which shows it when that ad loads. pause
 * and destroy empty the container: pause releases only the AdMob banner, destroy releases both.
 * Every method finds the container by id, so configure does nothing if the layout has no such
 * view.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdMobConfigurator extends AdListener {

    private final Activity activity;
    private ApplicationPropertiesRegistry applicationPropertiesRegistry;
    /**
     * AdMob banner created by configureAdView; it is null before configure runs and after pause or
     * destroy.
     */
    private AdView adView;
    /**
     * Fallback banner created on an AdMob failure; only destroy or a later fallback releases it.
     */
    private com.facebook.ads.AdView fbAdView;

    private static final String KOREAN_AD_MOB_ID = "YOUR_KOREAN_AD_MOB_UNIT_ID";
    private static final String ENGLISH_AD_MOB_ID = "YOUR_ENGLISH_AD_MOB_UNIT_ID";
    private static final String FB_AD_UNIT_ID = "YOUR_FB_AD_UNIT_ID";

    public AdMobConfigurator(Activity activity) {
        this.activity = activity;
        this.applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);
    }

    /**
     * When collapsingAd is true the container is hidden up front, so it only appears once an ad
     * loads; otherwise it keeps its layout visibility. In a non-lite build nothing is added.
     */
    public void configure(boolean collapsingAd) {
        ViewGroup adViewContainer = (ViewGroup) activity.findViewById(R.id.admob);
        if (adViewContainer == null) {
            return;
        }

        if (collapsingAd) {
            adViewContainer.setVisibility(View.GONE);
        }

        if (applicationPropertiesRegistry.isLite()) {
            // Times the Play services check and logs the result in milliseconds; the check itself
            // runs on the calling thread.
            long startTime = System.currentTimeMillis();
            boolean gpsInstalled = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity)
                      == ConnectionResult.SUCCESS;
            long endTime = System.currentTimeMillis();
            long timeTaken = (endTime - startTime);
            FeedBabyLogger.i("Time is " + timeTaken + "ms");

            if (gpsInstalled) {
                configureAdView(adViewContainer);
            }

        }
    }

    public void onAdLoaded() {
        super.onAdLoaded();
        showAdView();
    }

    /**
     * Falls back to the Facebook banner in the same container instead of leaving the slot empty.
     */
    public void onAdFailedToLoad(int errorCode) {
        FeedBabyLogger.w("Ad failed to load with errorCode: " + errorCode);

        ViewGroup adViewContainer = (ViewGroup) activity.findViewById(R.id.admob);
        configureFbAdView(adViewContainer);
    }

    private void showAdView() {
        // Visibility is changed through runOnUiThread so either ad listener can call this whatever
        // thread its callback arrives on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup adViewContainer = (ViewGroup) activity.findViewById(R.id.admob);
                if (adViewContainer != null) {
                    adViewContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void configureAdView(ViewGroup adViewContainer) {
        // Clears any earlier banner so repeated configure calls don't stack views in the
        // container.
        adViewContainer.removeAllViews();

        // Both branches build the same SMART_BANNER; only the unit id depends on the Korean
        // setting.
        if (applicationPropertiesRegistry.isKorean()) {
            adView = new AdView(activity);
            adView.setAdUnitId(KOREAN_AD_MOB_ID);
            adView.setAdSize(AdSize.SMART_BANNER);
        } else {
            adView = new AdView(activity);
            adView.setAdUnitId(ENGLISH_AD_MOB_ID);
            adView.setAdSize(AdSize.SMART_BANNER);
        }

        // Registering this object routes load results to onAdLoaded and onAdFailedToLoad.
        adView.setAdListener(this);
        adViewContainer.addView(adView);

        // The request is tagged as not child-directed.
        AdRequest request = new AdRequest.Builder()
                .tagForChildDirectedTreatment(false)
                .build();

        adView.loadAd(request);
        adView.resume();
    }

    private void configureFbAdView(ViewGroup adViewContainer) {
        // Removes the failed AdMob banner from the layout, but adView still refers to it until
        // pause or destroy releases it.
        adViewContainer.removeAllViews();
        
        // Destroys a fallback left from an earlier failure so repeated failures don't leave
        // several live banners.
        if (fbAdView != null) {
            fbAdView.destroy();
        }

        // Instantiate an AdView view
        fbAdView = new com.facebook.ads.AdView(activity, FB_AD_UNIT_ID, com.facebook.ads.AdSize.BANNER_320_50);

        // Add the ad view to your activity layout
        adViewContainer.addView(fbAdView);

        // Set an ad listener to notified when error occurs or when ad loaded
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged; if collapsingAd hid the container, it stays hidden.
                FeedBabyLogger.w("AdView Error : "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                showAdView();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Request an ad
        fbAdView.loadAd();

    }

    /**
     * Tears down rather than suspends: the AdMob banner is paused, destroyed and nulled, so
     * configure must run again to show ads. The Facebook banner is taken off screen but not
     * destroyed.
     */
    public void pause() {
        ViewGroup adViewContainer = (ViewGroup) activity.findViewById(R.id.admob);
        if (adViewContainer != null) {
            adViewContainer.removeAllViews();
        }

        if (adView != null) {
            adView.pause();
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Releases both banners and nulls them, so calling this twice is harmless.
     */
    public void destroy() {
        ViewGroup adViewContainer = (ViewGroup) activity.findViewById(R.id.admob);
        if (adViewContainer != null) {
            adViewContainer.removeAllViews();
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (fbAdView != null) {
            fbAdView.destroy();
            fbAdView = null;
        }

    }

}
