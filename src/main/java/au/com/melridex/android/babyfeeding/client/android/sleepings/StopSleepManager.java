/*
 * Ends the current sleep. It records the stop in SleepingsRegistry, cancels the current baby's
 * sticky sleeping notification, syncs home widgets, and stops the UpdateSleepingTimeService
 * refresh loop.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.app.NotificationManager;
import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

public class StopSleepManager {

    private final Context context;
    private final SleepingsRegistry sleepingsRegistry;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    public StopSleepManager(Context context) {
        this.context = context;
        this.sleepingsRegistry = new SleepingsRegistry(context);
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }
    /**
     * Passes bi on to the registry. The notification id in stopSleep still comes from the context
     * alone.
     */
    public StopSleepManager(Context context, BabyIdControl bi) {
        this.context = context;
        this.sleepingsRegistry = new SleepingsRegistry(context, bi);
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }

    public void stopSleep() {
        // The stored data is updated first; the notification, widgets and refresh loop follow.
        sleepingsRegistry.stopSleep();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(CreateStickySleepingNotificationListener.getCurrentBabyNotificationId(context));
        widgetStateSynchronizer.synchronizeSleepEnd();
        // Clears the service's static flag and cached sleep, so its loop exits after its current
        // pass and no stale sleep is reused.
        UpdateSleepingTimeService.stop();
    }

}
