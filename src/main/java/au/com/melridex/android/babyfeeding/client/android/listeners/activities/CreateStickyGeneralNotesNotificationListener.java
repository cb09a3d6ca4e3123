/*
 * Posts an ongoing per-baby notification while a journal entry is in progress, when a view or
 * dialog button is clicked. It follows the same steps as CreateStickyFeedingNotificationListener:
 * createNotification acts only when the app is paid for and the general-notes sticky setting is
 * on, fills the feed-in-progress layout with journal text, wires its stop button to
 * StopGeneralNotesWidgetSupportService and its body to MainGeneralNotesActivity, and posts under
 * an id from its own base.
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
import au.com.melridex.android.babyfeeding.client.android.generalnotes.MainGeneralNotesActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes.StopGeneralNotesWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class CreateStickyGeneralNotesNotificationListener implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Per-baby id base; index 1 gives 19601. Being 300 above the feeding base keeps these ids
     * apart from feeding ones while an index is below 300.
     */
    private static final int NOTIFICATION_ID = 19600;

    private final Context activity;
    private final ApplicationPropertiesRegistry registry;
    private final BabyIdControl bi;

    /**
     * Id of the selected baby's general-notes notification, for callers that need to cancel it.
     */
    public static int getCurrentBabyNotificationId(Context context) {
        String identifier = SelectedBabyRegistry.CURRENT_BABY_IDENTIFIER(context);
        return getBabyNotificationId(context, identifier);
    }

    public static int getBabyNotificationId(Context context, String babyIdentifier) {
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        int babyId = selectedBabyRegistry.getIndexOfBabyIdentifier(babyIdentifier);
        return (NOTIFICATION_ID + babyId);
    }

    public CreateStickyGeneralNotesNotificationListener(Context activity) {
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        // The one-argument form takes its control from ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL; the
        // other lets the caller pass one in.
        this.bi = BabyIdControl.ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL();
    }

    public CreateStickyGeneralNotesNotificationListener(Context activity, BabyIdControl bi) {
        this.activity = activity;
        this.bi = bi;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    public void onClick(View v) {
        createNotification();
    }

    private void createNotification() {
        if (registry.isPaidFor() && registry.isShowStickyNotificationDuringGeneralNotes()) {
            // One fixed icon is used for every journal notification; it is passed to setSmallIcon
            // below.
            int largeIcon = R.drawable.notification_icon_general_note;
            String title = activity.getString(R.string.sticky_notification_journal_in_progress_title);
            String realMessage = activity.getString(R.string.sticky_notification_journal_in_progress_blurb);

            // The stop action is built here as an explicit service intent carrying the baby
            // identifier, wrapped with getService so tapping stop starts
            // StopGeneralNotesWidgetSupportService directly.
            Intent stopIntent = new Intent(activity, StopGeneralNotesWidgetSupportService.class);
            AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(stopIntent, bi, activity);
            // Request code 0 with FLAG_UPDATE_CURRENT: a matching pending intent already held
            // takes the new extras.
            PendingIntent pendingIntent = PendingIntent.getService(activity, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Reuses the feeding notification layout and its view ids; only the texts and the stop
            // target differ.
            RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.custom_notification_feed_in_progress);
            remoteViews.setOnClickPendingIntent(R.custom_notification_feed_in_progress.stop_button, pendingIntent);
            remoteViews.setTextViewText(R.custom_notification_feed_in_progress.message, realMessage);
            remoteViews.setTextViewText(R.custom_notification_feed_in_progress.title, title);
            remoteViews.setImageViewBitmap(R.custom_notification_feed_in_progress.babyImage, CachedBabyImage.getCachedImage(activity, bi));

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity)
                    .setContent(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(largeIcon)
                    .setContentTitle(title)
                    .setContentText(realMessage);

            Intent notificationIntent = new Intent();
            notificationIntent.setClass(activity, MainGeneralNotesActivity.class);
            AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(notificationIntent, bi, activity);

            PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);

            Notification notification = mBuilder.build();
            // Both flags keep the notification from being dismissed by the user, so it stays until
            // cancelled by id.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // The same per-baby id replaces that baby's previous journal notification rather than
            // stacking another.
            notificationManager.notify(getBabyNotificationId(activity, bi.get(activity)), notification);
        }
    }

    /**
     * Dialog button clicks take the same path as view clicks.
     */
    public void onClick(DialogInterface dialog, int which) {
        createNotification();
    }
}
