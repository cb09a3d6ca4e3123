package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Keeps the ongoing "start a feed" shortcut notification in step with the user's setting: posted
 * when the setting is on, cancelled when it is off. Tapping it opens the feeds screen. Safe to call
 * repeatedly, because the one id is replaced rather than added again.
 */
public class StartFeedBabyStickyNotifier {

    /**
     * Below the in-progress stickies, which start at 19300 for feeds.
     */
    private static final int NOTIFICATION_ID = 19200;

    public static void sync(Context context) {
        ApplicationPropertiesRegistry registry = new ApplicationPropertiesRegistryImpl(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The setting is read on every call, so calling sync after the setting changes is enough
        // to post or remove the notification.
        if (registry.showStickyFeedBabyShortcutNotification()) {
            String title = context.getString(R.string.sticky_notification_start_feed_shortcut_title);
            String message = context.getString(R.string.sticky_notification_start_feed_shortcut_blurb);

            Intent notificationIntent = new Intent(context, MainFeedsActivity.class);
            // NEW_TASK is needed because sync also runs from services and receivers.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the one pending intent on each call,
            // updating it rather than making another.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.notification_trigger_icon_bottle)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent);

            Notification notification = builder.build();
            // Ongoing and not clearable, like the in-progress stickies; it goes only when the
            // setting is turned off.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Posting again under the same id replaces the shown notification, so repeated calls
            // never stack copies.
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            // Cancelling when nothing is posted has no effect, so no check is needed first.
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

}
