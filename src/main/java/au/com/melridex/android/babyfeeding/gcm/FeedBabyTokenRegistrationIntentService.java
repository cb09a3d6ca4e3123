/*
 * Runs token registration on the IntentService worker thread, which keeps the blocking token
 * request and server call off the main thread; the intent's contents are not read.
 */
package au.com.melridex.android.babyfeeding.gcm;

import android.app.IntentService;
import android.content.Intent;

public class FeedBabyTokenRegistrationIntentService extends IntentService {

    private static final String TAG = "FeedBabyTokenRegistrationIntentService";

    public FeedBabyTokenRegistrationIntentService() {
        super("FeedBabyTokenRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FeedBabyGcmTokenRegistrationManager.registerNewToken(this);
    }
}
