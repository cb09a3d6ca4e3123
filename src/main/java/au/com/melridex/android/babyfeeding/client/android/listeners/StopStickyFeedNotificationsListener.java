/*
 * Removes the ongoing feeding notification of the currently selected baby when a view or dialog
 * button is clicked. The id comes from
 * CreateStickyFeedingNotificationListener.getCurrentBabyNotificationId, so it matches the one used
 * when posting; other babies' notifications and general-notes ones keep their own ids and stay.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;

public class StopStickyFeedNotificationsListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private Context context;

    public StopStickyFeedNotificationsListener(Context context) {
        this.context = context;
    }

    public void onClick(View v) {
        cancelAll();
    }

    public void onClick(DialogInterface dialog, int which) {
        cancelAll();
    }

    private void cancelAll() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(CreateStickyFeedingNotificationListener.getCurrentBabyNotificationId(context));
    }
}
