/*
 * Builds the intents for a feeding reminder and, when one is delivered, posts a notification
 * saying how long it has been since the last feed. createTriggerIntent and createClearIntent both
 * go through createKey, which puts the alarm id and the baby's stored identifier into the data
 * URI, so a clear intent matches its trigger intent. onReceive holds a screen-on wake lock, reads
 * the duration and baby back and formats an hours-and-minutes message. postNotification shows it
 * with a bottle icon, sound and vibration. The posted id depends only on the baby, so each baby
 * has at most one feeding notification at a time.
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
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.wearable.notifications.WearableNotificationUtil;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class StartFeedAlarmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Notification id base; the type index passed with it is always 0, since there is only one
	 * feed alarm kind.
	 */
	private static final int BASE_ALARM_ID = 1310000;

    /**
     * Key strings shared between createTriggerIntent and onReceive; intents held for later
     * delivery keep the old strings, so changing a value stops them being read.
     */
    private static String KEY_NOTIFICATION_DURATION_IN_MILLISECONDS = "KEY_NOTIFICATION_DURATION_IN_MILLISECONDS";
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_ALARM_ID = "KEY_ALARM_ID";
    /**
     * Set only by createTriggerIntent; intents lacking it, such as the clear intent, make
     * onReceive do nothing.
     */
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * The baby's full name and stored identifier are saved so onReceive can rebuild both without
     * the original objects.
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

    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        return createKey(context,alarmId,bi);
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartFeedAlarmBroadcastReceiver.class);
        Uri alarmRequestUri = Uri.parse("content://" + StartFeedAlarmBroadcastReceiver.class.getName() + "." + alarmId  + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The screen-on wake lock covers the whole method and is released in finally even if
        // something throws.
        WakeLocker wakeLocker = new WakeLocker(getClass());
        wakeLocker.acquireWithScreenOn(context);
        try {
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            if (isTriggeredProperly) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                long durationInMilliseconds = intent.getLongExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS,0);
                String babyIdentifierString = intent.getStringExtra(KEY_BABY_IDENTIFIER);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(babyIdentifierString);
                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));

                String title;
                if (babyName.hasName()) {
                    // getText returns a CharSequence; toString drops any styling before the string
                    // is used as a MessageFormat pattern.
                    String rawTitle = context.getResources().getText(R.string.notifications_feedingTime_title_with_name).toString();
                    title = MessageFormat.format(rawTitle, babyName.getFirstName());
                } else {
                    title = context.getResources().getText(R.string.notifications_feedingTime_title_without_name).toString();
                }

                // Integer division discards seconds. For example, 9,000,000 ms is 150 minutes,
                // giving hours 2 and minutes 150 - 120 = 30; 1,800,000 ms gives hours 0 and
                // minutes 30.
                long hours = durationInMilliseconds/1000/60/60;
                long minutes =  (durationInMilliseconds/1000/60) - (60*hours);

                String message;
                if(hours != 0)
                {
                    String rawString = context.getResources().getText(R.string.notifications_feedingTime_itHasBeen_with_hours).toString();
                    // hours and minutes are passed as numbers, so MessageFormat formats them with
                    // the locale's number format, for example 1000 hours as "1,000" in an English
                    // locale.
                    message = MessageFormat.format(rawString , hours, minutes);
                }
                else
                {
                    String rawString = context.getResources().getText(R.string.notifications_feedingTime_itHasBeen_without_hours).toString();
                    message = MessageFormat.format(rawString , minutes);
                }

                postNotification(context,title,message,isRepeating, bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    /**
     * Builds and posts the feeding notification. Unlike the excretion receivers, there is no type,
     * so the icon is fixed and the type index is 0.
     */
    private void postNotification(Context context, String title, String message, boolean isRepeating, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping broadcasts to NotifyFeedingTimeBroadcastReceiver with its flag set. Request code
        // 0 is used every time, so separation between babies rests on what
        // addBabyIdentifierWithSeperateAction adds.
        Intent intent = new Intent(context, NotifyFeedingTimeBroadcastReceiver.class);
        intent.putExtra(NotifyFeedingTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(intent, bi, context);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, NotificationUtil.getAlarmBroadcastFlag());

        int icon = R.drawable.notification_trigger_icon_bottle;

        long when = System.currentTimeMillis();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setWhen(when)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);

        // Applied to the builder before build so the wearable settings are part of the
        // notification.
        WearableNotificationUtil.createDefaultExtender(context, mBuilder, icon, bi);

        Notification notification = mBuilder.build();

        // Sound is configured on the built notification and vibration is OR-ed into its defaults.
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade is
        // opened; FLAG_AUTO_CANCEL dismisses it on tap.
        AlarmSoundType.configureNotificationSound(context, notification);
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (isRepeating) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

        // With the type index fixed at 0, the id varies only with the baby's registry index, so a
        // newer feeding notification for the same baby replaces the older one.
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, 0, indexOfBabyIdentifier), notification);
    }
}
