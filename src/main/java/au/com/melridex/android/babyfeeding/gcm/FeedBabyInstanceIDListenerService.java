/*
 * When the platform refreshes this device's instance id token, starts the registration intent
 * service so a new token is fetched and sent.
 */
package au.com.melridex.android.babyfeeding.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class FeedBabyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, FeedBabyTokenRegistrationIntentService.class);
        startService(intent);
    }
}
