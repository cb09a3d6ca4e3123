// Stand-in for Google Play services' WearableListenerService (not served by any registry). The
// in-process data layer (Wearable) starts the declared subclass with a message in the intent, as the
// platform starts it for an incoming message; the message is handed to onMessageReceived on the
// service's own background thread.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

public abstract class WearableListenerService extends Service implements MessageApi.MessageListener {

    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";

    private HandlerThread thread;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("WearableListenerService");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final MessageEvent event = Wearable.eventFrom(intent);
        if (event != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(event);
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        thread.quitSafely();
        super.onDestroy();
    }
}
