/*
 * Removes the ongoing pumping notification. stop asks the system NotificationManager to cancel the
 * id that CreateStickyPumpingsNotificationListener computes from the context for the current baby.
 * Cancelling an id that has no visible notification has no effect.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.NotificationManager;
import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyPumpingsNotificationListener;

public class StopPumpingsManager {

    private final Context context;

    public StopPumpingsManager(Context context) {
        this.context = context;
    }

    public void stop() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(CreateStickyPumpingsNotificationListener.getCurrentBabyNotificationId(context));
    }

}
