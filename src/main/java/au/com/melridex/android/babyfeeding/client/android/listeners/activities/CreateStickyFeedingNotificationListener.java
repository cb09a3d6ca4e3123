/*
 * Posts an ongoing notification, one per baby, while a feed runs, when a view or dialog button is
 * clicked. Both handlers call createNotification, which does nothing unless the app is paid for
 * and the sticky-feed setting is on. The notification uses a custom layout whose stop button fires
 * a stop-feed intent, shows the baby's cached image, and opens MainFeedsActivity for that baby
 * when tapped. The static id helpers let other listeners cancel exactly the notification this one
 * posts.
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

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StopBreastFeedingWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class CreateStickyFeedingNotificationListener implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Base of the per-baby id range: a baby at index 2 gets 19302. General notes start at 19600,
     * so the two kinds stay apart while an index is below 300.
     */
    private static final int NOTIFICATION_ID = 19300;

    private final Context activity;
    private final FeedingType feedingType;
    /**
     * Queried at click time, not at construction, so changes to the paid or sticky settings apply
     * to later clicks.
     */
    private ApplicationPropertiesRegistry registry;
    private final BabyIdControl bi;

    /**
     * Maps the currently selected baby to its notification id; StopStickyFeedNotificationsListener
     * uses this to cancel.
     */
    public static int getCurrentBabyNotificationId(Context context) {
        String identifier = SelectedBabyRegistry.CURRENT_BABY_IDENTIFIER(context);
        return getBabyNotificationId(context, identifier);
    }

    /**
     * Looks up the baby's index in a fresh SelectedBabyRegistry and adds it to the base id.
     */
    public static int getBabyNotificationId(Context context, String babyIdentifier) {
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        int babyId = selectedBabyRegistry.getIndexOfBabyIdentifier(babyIdentifier);

        return (NOTIFICATION_ID + babyId);
    }

    public CreateStickyFeedingNotificationListener(Context activity, FeedingType feedingType) {
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.feedingType = feedingType;
        // The two-argument form takes its control from ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL; the
        // three-argument form lets the caller pass one in.
        this.bi = BabyIdControl.ALWAYS_MOST_UP_TO_DATE_AT_TIME_OF_CALL();
    }

    public CreateStickyFeedingNotificationListener(Context activity, FeedingType feedingType, BabyIdControl bi) {
        this.activity = activity;
        this.bi = bi;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.feedingType = feedingType;
    }

    public void onClick(View v) {
        createNotification();
    }

    public void onClick(DialogInterface dialog, int which) {
        createNotification();
    }

    private void createNotification() {
        if (registry.isPaidFor() && registry.isShowStickyNotificationDuringFeedings()) {
            int leftOrRight;
            // LEFT, RIGHT and SOLIDS get their own small icons; every other feeding type falls
            // through to the default icon.
            switch (feedingType) {
                case LEFT:
                    leftOrRight = R.drawable.notification_icon_l;
                    break;
                case RIGHT:
                    leftOrRight = R.drawable.notification_icon_r;
                    break;
                case SOLIDS:
                    leftOrRight = R.drawable.notification_icon_s;
                    break;
                default:
                    leftOrRight = R.drawable.notification_icon_b;
                    break;
            }
            String title = activity.getResources().getText(R.string.notifications_sticky_feed_in_progress_title).toString();
            String message = activity.getResources().getText(R.string.notifications_sticky_feed_in_progress_message).toString();
            String side = activity.getResources().getText(feedingType.getResource()).toString();
            // The message resource is a MessageFormat pattern with the side label as argument {0},
            // so a pattern "Feeding on {0}" with side "Left" gives "Feeding on Left"; a lone
            // single quote in the resource would quote text instead of printing.
            String realMessage = MessageFormat.format(message, side);

            // The same bi goes to the stop intent, the cached image and the content intent, so all
            // three use the same identifier as the id at posting.
            PendingIntent stopFeedIntent = StopBreastFeedingWidgetSupportService.createStopFeedIntent(activity, bi);

            RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.custom_notification_feed_in_progress);
            remoteViews.setOnClickPendingIntent(R.custom_notification_feed_in_progress.stop_button, stopFeedIntent);
            remoteViews.setTextViewText(R.custom_notification_feed_in_progress.message, realMessage);
            remoteViews.setTextViewText(R.custom_notification_feed_in_progress.title, title);
            remoteViews.setImageViewBitmap(R.custom_notification_feed_in_progress.babyImage, CachedBabyImage.getCachedImage(activity, bi));

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity)
                    .setContent(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(leftOrRight)
                    .setContentTitle(title)
                    .setContentText(realMessage);

            Intent notificationIntent = new Intent();
            notificationIntent.setClass(activity, MainFeedsActivity.class);
            AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(notificationIntent, bi, activity);

            // FLAG_UPDATE_CURRENT makes an already existing matching pending intent take this
            // intent's extras rather than keep its old ones.
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();

            // FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the user from dismissing it; it stays
            // until cancelled by its id.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the same per-baby id replaces that baby's earlier notification instead
            // of adding a second one.
            notificationManager.notify(getBabyNotificationId(activity, bi.get(activity)), notification);
        }
    }


}
