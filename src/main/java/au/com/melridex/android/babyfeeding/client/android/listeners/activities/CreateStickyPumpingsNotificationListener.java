/*
 * Posts an ongoing "pumping in progress" notification when the app is paid for and the
 * sticky-pumping setting is on. A view click or a dialog button click both lead to
 * createNotification. That method builds a custom RemoteViews layout whose stop button fires
 * StopPumpingsWidgetSupportService, and whose body tap opens MainPumpingsActivity.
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
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.StopPumpingsWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class CreateStickyPumpingsNotificationListener implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Base of the per-baby id range. The sleeping listener starts at 19500, so the two kinds keep
     * separate ids while a baby index stays below 100.
     */
    private static final int NOTIFICATION_ID = 19400;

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
     * Adds the baby's index from SelectedBabyRegistry to the base; for example, index 2 gives
     * 19402. A second post under the same id replaces the earlier notification instead of adding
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
    public CreateStickyPumpingsNotificationListener(Context activity) {
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(activity);
        bi = BabyIdControl.ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL();
    }

    public CreateStickyPumpingsNotificationListener(Context activity, BabyIdControl bi) {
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
        if (registry.isPaidFor() && registry.isShowStickyNotificationDuringPumpings()) {
            int smallIcon = R.drawable.notification_icon_pumping;
            String title = activity.getString(R.string.sticky_notification_pumpings_in_progress_title);
            String message = activity.getString(R.string.sticky_notification_pumpings_in_progress_blurb);

            Intent serviceIntent = new Intent(activity, StopPumpingsWidgetSupportService.class);
            // The identifier is attached before the PendingIntent is made, so the stop service
            // receives it when the button is pressed.
            AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(serviceIntent, bi, activity);

            // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent keeps
            // its identity but takes this intent's extras.
            PendingIntent stopIntent = PendingIntent.getService(activity, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.custom_notification_feed_in_progress);
            remoteViews.setOnClickPendingIntent(R.custom_notification_feed_in_progress.stop_button, stopIntent);

            remoteViews.setTextViewText(R.custom_notification_feed_in_progress.message, message);
            remoteViews.setTextViewText(R.custom_notification_feed_in_progress.title, title);
            // The image is looked up through the same bi used for the intents and the id, so
            // picture, actions and notification refer to one identifier.
            remoteViews.setImageViewBitmap(R.custom_notification_feed_in_progress.babyImage, CachedBabyImage.getCachedImage(activity, bi));

            // The title and text go on the builder as well as into the custom layout.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity)
                    .setContent(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setContentText(message);


            Intent notificationIntent = new Intent();
            notificationIntent.setClass(activity, MainPumpingsActivity.class);
            // The content intent carries the identifier too, so tapping the body opens the pumping
            // screen with it.
            AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(notificationIntent, bi, activity);
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(contentIntent);

            Notification notification = mBuilder.build();
            // FLAG_NO_CLEAR keeps "clear all" from removing the notification, and
            // FLAG_ONGOING_EVENT marks it ongoing, so it stays until it is cancelled by id.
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
