/*
 * Turns a scheduled time-of-day feeding alarm into a posted notification. createTriggerIntent
 * stores the repeat flag, feed type name, baby name and serialized baby identifier as extras.
 * createClearIntent carries only the data URI key, and both build their intent through createKey.
 * When the broadcast arrives, onReceive holds a wake lock, rebuilds those values and picks a title
 * with or without the baby's first name. postNotification then posts the notification under an id
 * derived from BASE_ALARM_ID, the feed type's alarm index and the baby's position in
 * SelectedBabyRegistry.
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
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotificationFeedType;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class StartFeedTimeOfDayAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Base for this receiver's notification ids; the general note receivers use 1280000 and
     * 1290000 as their bases.
     */
    private final static int BASE_ALARM_ID = 1300000;

    /**
     * Extra names shared by createTriggerIntent and onReceive; renaming one leaves alarms already
     * scheduled under the old name unreadable.
     */
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_TYPE = "KEY_TYPE";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    public static Intent createTriggerIntent(Context context, Long alarmId, boolean isRepeating, TimeOfDayFeedingNotificationFeedType type, CachedBabyName babyName, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        // onReceive posts nothing unless this flag is present, so the bare intent from
        // createClearIntent never raises a notification.
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_TYPE, type.name());
        intent.putExtra(KEY_BABY_NAME, babyName.getFullName());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));
        return intent;
    }

    /**
     * Has the same component and data URI as the trigger intent but no extras, and
     * Intent.filterEquals ignores extras, so it matches the trigger's PendingIntent.
     */
    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        return createKey(context, alarmId, bi);
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartFeedTimeOfDayAlarmBroadcastReceiver.class);
        Uri alarmRequestUri = Uri.parse("content://" + StartFeedTimeOfDayAlarmBroadcastReceiver.class.getName() + "." + alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lock is taken before any decoding and released in finally, so it is freed even when
        // decoding throws.
        WakeLocker wakeLocker = new WakeLocker(getClass());
        wakeLocker.acquireWithScreenOn(context);
        try {
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            if (isTriggeredProperly) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));
                String babyIdentifierString = intent.getStringExtra(KEY_BABY_IDENTIFIER);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(babyIdentifierString);

                String title;
                if (babyName.hasName()) {
                    String rawTitle = context.getResources().getText(R.string.notifications_feedingTime_title_with_name).toString();
                    title = MessageFormat.format(rawTitle, babyName.getFirstName());
                } else {
                    title = context.getResources().getText(R.string.notifications_feedingTime_title_without_name).toString();
                }

                String typeName = intent.getStringExtra(KEY_TYPE);
                // valueOf throws for a missing name or one that no longer matches a constant, so
                // renaming a feed type breaks alarms stored under the old name; the exception
                // leaves onReceive after the lock is released.
                TimeOfDayFeedingNotificationFeedType type = TimeOfDayFeedingNotificationFeedType.valueOf(typeName);

                postNotification(context, title, type.getNotificationMessage(context), isRepeating, type.getAlarmIndex(), bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    private void postNotification(Context context, String title, String message, boolean isRepeating, int alarmIndex, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.notification_trigger_icon_bottle;
        long when = System.currentTimeMillis();

        Intent intent = new Intent(context, NotifyFeedingTimeBroadcastReceiver.class);
        intent.putExtra(NotifyFeedingTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(intent, bi, context);

        // Request code 0 is used for every baby, so content PendingIntents stay separate only
        // where the intents differ in filterEquals fields; the getAlarmBroadcastFlag result
        // decides how an existing one is reused.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, NotificationUtil.getAlarmBroadcastFlag());

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setWhen(when)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);

        WearableNotificationUtil.createDefaultExtender(context, mBuilder, icon, bi);

        Notification notification = mBuilder.build();

        AlarmSoundType.configureNotificationSound(context, notification);

        // Vibration is added on top of the defaults left by the sound setup. FLAG_INSISTENT keeps
        // a repeating alarm's sound looping until the notification is cancelled or opened.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (isRepeating) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        // Calling notify with an id that is already showing replaces that notification rather than
        // adding a second one.
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, alarmIndex, indexOfBabyIdentifier), notification);
    }

}
