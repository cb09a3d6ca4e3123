/*
 * Handles an incoming GCM push that asks the device to sync. The request is dropped while the app
 * is in the foreground or when the paid flag is not set. Otherwise the service waits for a delay
 * based on the message's syncRequestIndex, then starts CheckSyncIntervalService to run the sync.
 */
package au.com.melridex.android.babyfeeding.gcm;

import android.content.Intent;
import android.os.Bundle;

import au.com.melridex.android.babyfeeding.client.android.receivers.CheckSyncIntervalService;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyForegroundCache;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.ThreadUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import com.google.android.gms.gcm.GcmListenerService;

import org.apache.commons.lang.math.NumberUtils;

public class FeedBabyGcmListenerService extends GcmListenerService {

    private static final String TAG = "FeedBabyGcmListenerService";

    private static final long ONE_SECOND = 1000;
    private static final long FIVE_SECONDS = 5000;
    private static final long TEN_SECONDS = 10000;

    /**
     * This is the delay per index step, in milliseconds; the wait is this value times the index,
     * so index 3 waits 15,000 ms.
     */
    private static final long TIME_TO_WAIT_FOR_EACH_INDEX = FIVE_SECONDS;

    @Override
    public void onMessageReceived(String from, Bundle data) {

        if (FeedBabyForegroundCache.isForeground()) {
            FeedBabyLogger.w(TAG, "App is foregrounded. Ignoring GCM request to auto sync.");
        } else {
            String syncRequestIndex = data.getString("syncRequestIndex");
            FeedBabyLogger.d(TAG, "Received notification that a sync is required. Sync Request Index is: " + syncRequestIndex);
            ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);

            if (applicationPropertiesRegistry.isPaidFor()) {

                // Stagger the sync start according to the request index
                if (NumberUtils.isNumber(syncRequestIndex)) {
                    int index = Integer.valueOf(syncRequestIndex);
                    long timeToWait = TIME_TO_WAIT_FOR_EACH_INDEX * index;
                    // This blocks the thread that delivered the message for the whole delay before
                    // the service is started.
                    ThreadUtil.sleepFor(timeToWait);
                }

                FeedBabyLogger.d("Finsihed sleeping. Now starting sync");
                startService(new Intent(this, CheckSyncIntervalService.class));
            }

        }
    }
}
