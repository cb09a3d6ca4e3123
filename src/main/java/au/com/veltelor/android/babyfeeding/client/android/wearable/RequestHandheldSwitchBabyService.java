/*
 * Sends the chosen baby's identifier from the watch to every connected node as a "/SwitchBaby"
 * message. The activity passes the identifier as the BABY_IDENTIFIER extra. onHandleIntent runs on
 * the IntentService worker thread, so it can connect with a one-second blocking wait and await
 * each call. If the connection is not made in time, nothing is sent; onDestroy disconnects the
 * client once the queued work is done.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class RequestHandheldSwitchBabyService extends IntentService {
    /**
     * Upper bound for blockingConnect: 1000 ms.
     */
    private static final long CONNECTION_TIME_OUT_MS = 1000;
    private static final String CHARACTER_ENCODING = "UTF-8";
    private String babyIdentifier;

    private GoogleApiClient mGoogleApiClient;

    public RequestHandheldSwitchBabyService() {
        super(RequestHandheldSwitchBabyService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("FEED_BABY>", "Time of onCreate in service: "+ System.currentTimeMillis());
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        babyIdentifier = intent.getStringExtra("BABY_IDENTIFIER");

        Log.i("FEED_BABY>", "#onStartCommand: Baby Identifier to send to switch: "+ babyIdentifier);
        // Calling super keeps the IntentService queueing, which later hands this intent to
        // onHandleIntent on the worker thread.
        return super.onStartCommand(intent,flags,startId);
    }


    // blocks/waits until the client has connected or the time out has passed
    @Override
    protected void onHandleIntent(final Intent intent) {
        mGoogleApiClient.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
        // Nothing is sent if the wait ended without a connection. Otherwise the same identifier
        // bytes go to every connected node, and with no node connected the loop sends nothing.
        if(mGoogleApiClient.isConnected()) {

            // The nodes and sends are awaited here, so they finish before onDestroy disconnects
            // the client.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
            // send a message to each connected node
            for (Node node : nodes.getNodes()) {

                // SEND MESSAGE TO HANDHELD
                try {
                    String babyIdentifier = intent.getStringExtra("BABY_IDENTIFIER");
                    Log.i("FEED_BABY>", "Baby Identifier to send to switch: "+ babyIdentifier);

                    // The payload is the identifier encoded as UTF-8 bytes. If the encoding fails,
                    // the stack trace is printed and the loop moves on to the next node.
                    Wearable.MessageApi.sendMessage(
                            mGoogleApiClient,
                            node.getId(),
                            "/SwitchBaby",
                            babyIdentifier.getBytes(CHARACTER_ENCODING)).await();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * - disconnects the client
     */
    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }
}
