/*
 * Removes the general-notes notification by cancelling the id that the sticky notification
 * listener computes for the current baby. The id is derived from the context each time stop is
 * called, and only the notification is cancelled here.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.NotificationManager;
import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyGeneralNotesNotificationListener;

public class StopGeneralNotesManager {

    private final Context context;

    public StopGeneralNotesManager(Context context) {
        this.context = context;
    }

    public void stop() {
        NotificationManager notMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notMan.cancel(CreateStickyGeneralNotesNotificationListener.getCurrentBabyNotificationId(context));
    }
}
