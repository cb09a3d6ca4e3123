// Stand-in for Google Play services' wearable MessageEvent (not served by any registry): one message
// delivered from another node.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    int getRequestId();

    String getSourceNodeId();
}
