// Stand-in for Google Play services' Wearable data layer (not served by any registry). It joins the
// handheld app and the watch app that live in this one process: the watch's messages go to the
// WearableListenerService that the manifest declares (started as the platform would) and to the
// handheld's listeners; the handheld's messages go to the listeners the watch added. A client whose
// context is a WearableListenerService is on the handheld; any other is on the watch. The watch sees
// the handheld node only when the manifest declares a listener service; the handheld sees the watch
// node while the watch has a listener. It answers nothing itself.
package com.google.android.gms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Wearable {

    /**
     * This API token is only a name, unlike Play services' Wearable.API, which is typed with
     * WearableOptions.
     */
    public static final Api API = new Api("Wearable.API");

    static final String HANDHELD_NODE = "handheld";
    static final String WATCH_NODE = "watch";

    private static final String EXTRA_PATH = "com.google.android.gms.wearable.PATH";
    private static final String EXTRA_DATA = "com.google.android.gms.wearable.DATA";
    private static final String EXTRA_REQUEST_ID = "com.google.android.gms.wearable.REQUEST_ID";
    private static final String EXTRA_SOURCE_NODE = "com.google.android.gms.wearable.SOURCE_NODE";

    private static final DataLayer LAYER = new DataLayer();

    public static final MessageApi MessageApi = LAYER;
    public static final NodeApi NodeApi = LAYER;

    private Wearable() {
    }

    static MessageEvent eventFrom(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PATH)) {
            return null;
        }
        return new Event(intent.getStringExtra(EXTRA_PATH), intent.getByteArrayExtra(EXTRA_DATA),
                intent.getIntExtra(EXTRA_REQUEST_ID, 0), intent.getStringExtra(EXTRA_SOURCE_NODE));
    }

    private static String nodeOf(GoogleApiClient client) {
        return client.getContext() instanceof WearableListenerService ? HANDHELD_NODE : WATCH_NODE;
    }

    private static ComponentName handheldListenerService(Context context) {
        Intent intent = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        return new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
    }

    private static final class Event implements MessageEvent {
        private final String path;
        private final byte[] data;
        private final int requestId;
        private final String sourceNodeId;

        Event(String path, byte[] data, int requestId, String sourceNodeId) {
            this.path = path;
            this.data = data;
            this.requestId = requestId;
            this.sourceNodeId = sourceNodeId;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public int getRequestId() {
            return requestId;
        }

        @Override
        public String getSourceNodeId() {
            return sourceNodeId;
        }
    }

    private static final class SimpleNode implements Node {
        private final String id;

        SimpleNode(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    private static final class Listener {
        final MessageApi.MessageListener listener;
        final String node;

        Listener(MessageApi.MessageListener listener, String node) {
            this.listener = listener;
            this.node = node;
        }
    }

    private static final class DataLayer implements MessageApi, NodeApi {
        private final AtomicInteger requestIds = new AtomicInteger();
        private final List<Listener> listeners = new ArrayList<Listener>();

        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            final List<Node> nodes = new ArrayList<Node>();
            if (HANDHELD_NODE.equals(nodeOf(client))) {
                if (hasListenerOn(WATCH_NODE)) {
                    nodes.add(new SimpleNode(WATCH_NODE));
                }
            } else if (handheldListenerService(client.getContext()) != null) {
                nodes.add(new SimpleNode(HANDHELD_NODE));
            }
            return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return nodes;
                }
            });
        }

        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            // The result handed back is always null, unlike Play services, whose SendMessageResult
            // carries a status and the request id, so a caller here cannot tell a delivered
            // message from a dropped one.
            PendingResult<SendMessageResult> sent = new PendingResult<SendMessageResult>(null);
            String source = nodeOf(client);
            int requestId = requestIds.incrementAndGet();
            // A message to the sender's own node, like any message that reaches no listener or
            // service, is dropped silently here, whereas Play services answers a send to a node it
            // cannot reach with a failure status.
            if (nodeId.equals(source)) {
                return sent;
            }
            if (HANDHELD_NODE.equals(nodeId)) {
                ComponentName service = handheldListenerService(client.getContext());
                if (service == null) {
                    return sent;
                }
                client.getContext().startService(new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)
                        .setComponent(service)
                        .putExtra(EXTRA_PATH, path)
                        .putExtra(EXTRA_DATA, data)
                        .putExtra(EXTRA_REQUEST_ID, requestId)
                        .putExtra(EXTRA_SOURCE_NODE, source));
            }
            deliver(nodeId, new Event(path, data, requestId, source));
            return sent;
        }

        private void deliver(String node, final MessageEvent event) {
            List<MessageListener> targets = new ArrayList<MessageListener>();
            synchronized (listeners) {
                for (Listener each : listeners) {
                    if (each.node.equals(node)) {
                        targets.add(each.listener);
                    }
                }
            }
            Handler main = new Handler(Looper.getMainLooper());
            for (final MessageListener target : targets) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onMessageReceived(event);
                    }
                });
            }
        }

        private boolean hasListenerOn(String node) {
            synchronized (listeners) {
                for (Listener each : listeners) {
                    if (each.node.equals(node)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void addListener(GoogleApiClient client, MessageListener listener) {
            synchronized (listeners) {
                listeners.add(new Listener(listener, nodeOf(client)));
            }
        }

        @Override
        public void removeListener(GoogleApiClient client, MessageListener listener) {
            synchronized (listeners) {
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    if (listeners.get(i).listener == listener) {
                        listeners.remove(i);
                    }
                }
            }
        }
    }
}
