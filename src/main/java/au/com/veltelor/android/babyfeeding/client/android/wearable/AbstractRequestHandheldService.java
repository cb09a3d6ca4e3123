/*
 * Each subclass fixes the message path in its constructor, and the contents of the intent are
 * ignored. Every started intent runs onHandleIntent once on the IntentService worker thread, which
 * connects the Wearable client built in onCreate, lists the connected nodes and sends the message
 * to each, waiting for every send to finish. The client lives from onCreate until onDestroy, where
 * it is disconnected.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

/**
 * One-shot sender of a single message with no payload to every connected handheld node. The path
 * names the command; the handheld answers with "/RefreshWearableApp", which HomeActivity handles.
 */
public abstract class AbstractRequestHandheldService extends IntentService {
    private static final long CONNECTION_TIME_OUT_MS = 1000;
    private final String path;

    private GoogleApiClient mGoogleApiClient;

    protected AbstractRequestHandheldService(String name, String path) {
        super(name);
        this.path = path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Waits at most one second; if no connection is made by then, nothing is sent and the
        // request is dropped without a retry.
        mGoogleApiClient.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
        if (mGoogleApiClient.isConnected()) {
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
            for (Node node : nodes.getNodes()) {
                Log.i("FEED_BABY>", "Sending " + path + " to " + node.getId());
                Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path, new byte[0]).await();
            }
        }
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }
}
