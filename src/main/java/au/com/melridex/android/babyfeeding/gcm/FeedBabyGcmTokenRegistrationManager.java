/*
 * Obtains a GCM registration token and records it with the sync server.
 * checkAndRegisterNewTokenIfRequired starts FeedBabyTokenRegistrationIntentService only when
 * FeedBabySyncGcmRegistry says no token has been sent. That service calls registerNewToken, which
 * needs a stored sync device id; it fetches the token, sends it with that id and updates the
 * registry. A failed send leaves the registry marked as not sent, so the next check starts the
 * service again.
 */
package au.com.melridex.android.babyfeeding.gcm;

import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.sync.SyncDeviceIdRegistry;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.network.FeedBabyServerBroker;
import au.com.melridex.android.babyfeeding.utilities.network.PingFailedException;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.google.android.gms.iid.InstanceID;

public class FeedBabyGcmTokenRegistrationManager {

    private static final String TAG = "FeedBabyGcmTokenRegistrationManager";

    public static void checkAndRegisterNewTokenIfRequired(Context context) {
        FeedBabyLogger.i("checkAndRegisterNewTokenIfRequired(): start");
        FeedBabySyncGcmRegistry feedBabySyncGcmRegistry = new FeedBabySyncGcmRegistry(context);
        if (feedBabySyncGcmRegistry.isTokenNotSent()) {
            FeedBabyLogger.i("Found that there is no device token sent yet. Starting service to request new device token");
            Intent gcmRegistrationIntent = new Intent(context, FeedBabyTokenRegistrationIntentService.class);
            context.startService(gcmRegistrationIntent);
        }
        FeedBabyLogger.i("checkAndRegisterNewTokenIfRequired(): end");
    }

    /**
     * This form is for callers that need no outcome: both listeners are the same no-op.
     */
    public static void registerNewToken(Context context) {
        GeneralListener nothing = new GeneralListener() {
            @Override public void onEvent() {

            }
        };

        registerNewToken(context, nothing, nothing);
    }

    public static void registerNewToken(Context context, GeneralListener onCompletionListener, GeneralListener onFailureListener) {
        FeedBabyLogger.i(TAG, "Registering new device token");

        SyncDeviceIdRegistry syncDeviceIdRegistry = new SyncDeviceIdRegistry(context);

        // Without a stored sync device id the call reports failure at once, with no token request
        // and no change to the registry's sent flag.
        if (!syncDeviceIdRegistry.hasId()) {
            FeedBabyLogger.d(TAG, "Has never sync'd before. Aborting");
            onFailureListener.onEvent();
        } else {

            FeedBabySyncGcmRegistry feedBabySyncGcmRegistry = new FeedBabySyncGcmRegistry(context);

            try {
                FeedBabyLogger.i(TAG, "Start of Querying Google for device token");

                InstanceID instanceID = InstanceID.getInstance(context);
                // Requests the token for the sender id held in the gcm_defaultSenderId string
                // resource, with scope GCM; this call blocks on network work, so it must run off
                // the main thread.
                String token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId),
                        "GCM", null);

                FeedBabyLogger.i(TAG, "End of Querying Google for device token.");

                String syncDeviceId = syncDeviceIdRegistry.loadId();
                sendRegistrationToServer(context, token, syncDeviceId);
                FeedBabyLogger.i(TAG, "Finished registering new device token");
                // The token is marked as sent only after the server call returns, so a failed send
                // never sets the flag.
                feedBabySyncGcmRegistry.markTokenAsSent(token);
                onCompletionListener.onEvent();
            } catch (Exception e) {
                FeedBabyLogger.d("Failed to complete token refresh", e);
                feedBabySyncGcmRegistry.markTokenAsNotSent();
                onFailureListener.onEvent();
            }
        }
    }

    private static void sendRegistrationToServer(Context context, String token, String syncDeviceId) throws PingFailedException {
        FeedBabyLogger.i(TAG, "Start of sending device token to Feed Baby sync servers");
        FeedBabyServerBroker feedBabyServerBroker = new FeedBabyServerBroker(context);
        feedBabyServerBroker.sendRegistrationToken(token, syncDeviceId);
        FeedBabyLogger.i(TAG, "End of sending device token to Feed Baby sync servers");
    }

}
