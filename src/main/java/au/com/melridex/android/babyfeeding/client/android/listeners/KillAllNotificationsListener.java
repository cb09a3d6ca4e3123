/*
 * Clears every notification the app has posted when a view or dialog button is clicked, then calls
 * StartFeedBabyStickyNotifier.sync with the same context. Both click handlers share cancelAll,
 * which does this work on a new thread, so onClick returns before cancelling finishes; sync runs
 * after cancelAll on that thread.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.utils.StartFeedBabyStickyNotifier;

public class KillAllNotificationsListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private Context activity;

    public KillAllNotificationsListener(Context activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        cancelAll();
    }

    public void onClick(DialogInterface dialog, int which) {
        cancelAll();
    }

    private void cancelAll() {
        new Thread() {
            public void run() {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                StartFeedBabyStickyNotifier.sync(activity);
            }
        }.start();

    }
}
