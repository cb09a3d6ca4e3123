/*
 * Builds the intents a feeding-duration alarm uses and turns a delivered one into a notification
 * saying how long the baby has fed. createTriggerIntent and createClearIntent both start from
 * createKey, so the two intents for one alarm and baby carry the same component and data URI. On
 * receipt, onReceive wakes the screen, builds the title and message from the extras, and calls
 * postNotification. That notification opens the feeds screen when tapped and carries a wearable
 * Stop action.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import au.com.melridex.android.babyfeeding.alarms.AlarmSoundType;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StopBreastFeedingWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.wearable.notifications.WearableNotificationUtil;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class FeedAlarmDurationBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Base passed to calculateUniqueBabyNotificationId together with the baby's registry index
	 * when the notification is posted.
	 */
	private static final int BASE_ALARM_ID                 = 1320000;
	
	/**
	 * Extra keys written by createTriggerIntent and read by onReceive; renaming a key on only one
	 * side makes onReceive fall back to its default of false, 0 or null.
	 */
	private static String KEY_NOTIFICATION_DURATION_IN_MILLISECONDS = "KEY_NOTIFICATION_DURATION_IN_MILLISECONDS";
    private static String KEY_IS_REPEATING                          = "KEY_IS_REPEATING";
    private static String KEY_ALARM_ID                              = "KEY_ALARM_ID";
    private static String KEY_TRIGGERED_PROPERLY                    = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME                             = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER                       = "KEY_BABY_IDENTIFIER";

    /**
     * Starts from createKey so the result matches createClearIntent's intent, then adds the
     * payload. KEY_TRIGGERED_PROPERLY set to true is what lets onReceive post anything. The full
     * name is stored, but onReceive uses only the first name.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, Long notificationDurationInMilliseconds, boolean isRepeating, CachedBabyName babyName, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        intent.putExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, notificationDurationInMilliseconds);
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_ALARM_ID, alarmId);
        intent.putExtra(KEY_BABY_NAME, babyName.getFullName());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));

        return intent;
    }

    /**
     * Returns the keyed intent with no extras. Intent.filterEquals ignores extras, so this matches
     * the trigger intent for the same alarm and baby. If it is delivered itself, onReceive posts
     * nothing, because KEY_TRIGGERED_PROPERLY then defaults to false.
     */
    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        return createKey(context, alarmId, bi);
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, FeedAlarmDurationBroadcastReceiver.class);
        Uri alarmRequestUri =  Uri.parse("content://" + FeedAlarmDurationBroadcastReceiver.class.getName()+"."+alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
        // Keeps the screen on while the notification is built; the finally block releases the lock
        // even if building throws.
        WakeLocker wakeLocker = new WakeLocker(getClass());
        wakeLocker.acquireWithScreenOn(context);
        
        try {
			if (intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false)) {
				boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
				long durationInMilliseconds = intent.getLongExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, 0);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(intent.getStringExtra(KEY_BABY_IDENTIFIER));

                String title;
                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));
                if (babyName.hasName()) {
                    String rawTitle = context.getString(R.string.notifications_feedingUpdate_title_with_name);
                    title = MessageFormat.format(rawTitle, babyName.getFirstName());
                }
                else {
                    title = context.getString(R.string.notifications_feedingUpdate_title_without_name);
                }
                // Integer division truncates: 1,799,999 ms gives 1,799 s and then 29 minutes, not
                // 30.
                long durationInMinutes = durationInMilliseconds / 1000L / 60L; 
                String rawMsg = context.getString(R.string.notifications_feedingUpdate_haveFedFor);
				// Passing the minutes as a String makes MessageFormat insert them verbatim, with
				// no number grouping.
				String message =  MessageFormat.format(rawMsg, String.valueOf(durationInMinutes));
				postNotification(context, title, message, isRepeating, bi);
			}
		} finally {
			wakeLocker.release();
		}
	}

    private void postNotification(Context context, String title, String message, boolean isRepeating, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The tap goes to NotifyFeedingTimeBroadcastReceiver, which opens the feeds activity only
        // when NOTIFIED_PROPERLY_KEY is true.
        Intent notIntent =  new Intent(context, NotifyFeedingTimeBroadcastReceiver.class);
        notIntent.putExtra(NotifyFeedingTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(notIntent, bi, context);

        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notIntent, NotificationUtil.getAlarmBroadcastFlag());

        int icon = R.drawable.notification_trigger_icon_bottle;
        long when = System.currentTimeMillis();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setWhen(when)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentIntent(contentIntent)
                        .setContentText(message);

        configureForWearable(context, mBuilder, icon, bi);

        Notification notification = mBuilder.build();

        // Sound is set on the built Notification; vibrate is then ORed in so any defaults already
        // set stay.
        AlarmSoundType.configureNotificationSound(context, notification);
        notification.defaults   |= Notification.DEFAULT_VIBRATE;
        if (isRepeating) {
            // Makes the sound repeat until the notification is handled.
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));
        // The id comes from BASE_ALARM_ID and the baby's index in SelectedBabyRegistry; posting
        // with an id already shown replaces that notification.
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, 0, indexOfBabyIdentifier), notification);
    }

    /**
     * Builds a Stop action from StopBreastFeedingWidgetSupportService's stop-feed PendingIntent
     * for this baby and hands it to the wearable extender with the icon.
     */
    private void configureForWearable(Context context, NotificationCompat.Builder mBuilder, int iconResource, BabyIdControl bi) {
        PendingIntent stopFeedIntent = StopBreastFeedingWidgetSupportService.createStopFeedIntent(context, bi);
        NotificationCompat.Action stopAction = new NotificationCompat.Action.Builder(R.drawable.android_wear_button_stop, context.getString(R.string.stop), stopFeedIntent)
                .build();

        WearableNotificationUtil.createDefaultExtender(context, mBuilder, iconResource, bi, stopAction);
    }
}
