/*
 * Posts an ongoing "sleep in progress" notification when the app is paid for and the
 * sticky-sleeping setting is on. A view click or a dialog button click both lead to
 * createNotification. That method builds a custom RemoteViews layout whose stop button fires
 * ControlSleepAppWidgetService, and whose body tap opens MainSleeepingsActivity.
 * AbstractWidgetSupportService adds the identifier from bi to both intents. The notification is
 * posted under an id derived per baby, and the static helpers compute the same id so other code
 * can reach that notification.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps.ControlSleepAppWidgetService;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class CreateStickySleepingNotificationListener implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Base of the per-baby id range. The pumping listener starts at 19400, so the two kinds keep
     * separate ids while a baby index stays below 100.
     */
    private static final int NOTIFICATION_ID = 19500;

    private final Context activity;
    private final ApplicationPropertiesRegistry registry;
    private final BabyIdControl bi;

    /**
     * Looks up the currently selected baby and returns its id. This matches the id
     * createNotification posts under whenever bi.get yields the same identifier.
     */
    public static int getCurrentBabyNotificationId(Context context) {
        String currentBabyIdentifier = SelectedBabyRegistry.CURRENT_BABY_IDENTIFIER(context);
        return getBabyNotificationId(context, currentBabyIdentifier);
    }

    /**
     * Adds the baby's index from SelectedBabyRegistry to the base; for example, index 1 gives
     * 19501. A second post under the same id replaces the earlier notification instead of adding
     * another.
     */
    public static int getBabyNotificationId(Context context, String babyIdentifier) {

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);

        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(babyIdentifier);

        return NOTIFICATION_ID + indexOfBabyIdentifier;
    }

    /**
     * The default constructor takes its control from
     * BabyIdControl.ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL(), while the other constructor accepts
     * one from the caller.
     */
    public CreateStickySleepingNotificationListener(Context activity) {
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(activity);
        bi = BabyIdControl.ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL();
    }

    public CreateStickySleepingNotificationListener(Context activity, BabyIdControl bi) {
        this.activity = activity;
        this.bi = bi;
        registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public void onClick(View v) {
        createNotification();
    }

    private void createNotification() {
        // If either check is false, the click does nothing at all.
        if (registry.isPaidFor() && registry.isShowStickyNotificationDuringSleepings()) {
            int smallIcon = R.drawable.notification_icon_zzz;
            // getText returns a CharSequence that may carry styling; toString keeps only the plain
            // characters.
            String title = activity.getResources().getText(R.string.notifications_sticky_sleep_in_progress_title).toString();
            String message = activity.getResources().getText(R.string.notifications_sticky_sleep_in_progress_message).toString();

            Intent serviceIntent = new Intent(activity, ControlSleepAppWidgetService.class);
            AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(serviceIntent, bi, activity);

            // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent keeps
            // its identity but takes this intent's extras.
            PendingIntent stopSleepIntent = PendingIntent.getService(activity, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.custom_notification_sleepin_progress);
            remoteViews.setOnClickPendingIntent(R.custom_notification_sleep_in_progress.stop_button, stopSleepIntent);

            remoteViews.setTextViewText(R.custom_notification_sleep_in_progress.message, message);
            remoteViews.setTextViewText(R.custom_notification_sleep_in_progress.title, title);
            // The image is looked up through the same bi used for the intents and the id.
            remoteViews.setImageViewBitmap(R.custom_notification_sleep_in_progress.babyImage, CachedBabyImage.getCachedImage(activity, bi));

            // The title and text go on the builder as well as into the custom layout.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity)
                    .setContent(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setContentText(message);


            Intent notificationIntent = new Intent();
            notificationIntent.setClass(activity, MainSleeepingsActivity.class);
            // The content intent carries the identifier too, so tapping the body opens the sleep
            // screen with it.
            AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(notificationIntent, bi, activity);
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(contentIntent);

            Notification notification = mBuilder.build();
            // FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the notification from being cleared by the
            // user, so it stays until it is cancelled by id.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

            // The id is computed from the identifier bi.get returns at this moment, rather than at
            // construction time.
            notificationManager.notify(getBabyNotificationId(activity, bi.get(activity)), notification);
        }
    }

    /**
     * The dialog and which arguments are ignored, so any button posts the notification.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        createNotification();
    }
}
