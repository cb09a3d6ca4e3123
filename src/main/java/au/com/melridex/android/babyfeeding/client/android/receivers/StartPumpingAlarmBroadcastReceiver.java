/*
 * Builds the intents for a pumping reminder and, when one fires, shows how long it has been,
 * labelled by the side type. createTriggerIntent and createClearIntent share createKey, so both
 * match the same PendingIntent for an alarm id and baby. onReceive restores the
 * PumpingSideTriggerType from its stored name, builds the title from its label and the message
 * from the duration, and postNotification shows it with a tap action that broadcasts to
 * NotifyPumpingTimeBroadcastReceiver. The notification id uses the type's alarm type index, with
 * no medicine id involved.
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
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.wearable.notifications.WearableNotificationUtil;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingSideTriggerType;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class StartPumpingAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Base for this receiver's notification ids, apart from the 1220000 and 1230000 the medicine
     * receivers use.
     */
    private static final int BASE_ALARM_ID = 1240000;

    private static String KEY_NOTIFICATION_DURATION_IN_MILLISECONDS = "KEY_NOTIFICATION_DURATION_IN_MILLISECONDS";
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_ALARM_ID = "KEY_ALARM_ID";
    /**
     * The type travels both as its enum name under KEY_TYPE and as its index here, so onReceive
     * gets the index without a lookup.
     */
    private static String KEY_ALARM_TYPE_INDEX = "KEY_ALARM_TYPE_INDEX";
    private static String KEY_TYPE = "KEY_TYPE";
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * Starts from createKey so it matches createClearIntent, then adds every extra onReceive reads
     * plus the KEY_TRIGGERED_PROPERLY flag. type and bi are dereferenced and must be non-null.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, Long notificationDurationInMilliseconds, boolean isRepeating, PumpingSideTriggerType type, BabyIdControl bi) {
        final Intent intent = createKey(context, alarmId, bi);
        intent.putExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, notificationDurationInMilliseconds);
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_TYPE, type.name());
        intent.putExtra(KEY_ALARM_ID, alarmId);
        intent.putExtra(KEY_ALARM_TYPE_INDEX, type.getAlarmTypeIndex());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));
        return intent;
    }

    /**
     * Has no extras, but PendingIntent matching ignores extras, so it matches the trigger intent
     * for the same alarm id and baby and can cancel it.
     */
    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        return createKey(context, alarmId, bi);
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartPumpingAlarmBroadcastReceiver.class);
        String name = StartPumpingAlarmBroadcastReceiver.class.getName();
        Uri data = Uri.parse("content://" + name + "." + alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(data);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker wakeLocker = new WakeLocker(getClass());
        // Taken before the try so the finally block always releases it, even when valueOf below
        // throws.
        wakeLocker.acquireWithScreenOn(context);

        try {
            // A bare key intent lacks this flag and posts nothing.
            if (intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false)) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                long durationInMilliseconds = intent.getLongExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, 0);
                // Read with getIntExtra, so the value put by createTriggerIntent has to be an int;
                // any other type yields the default 0.
                int alarmTypeIndex = intent.getIntExtra(KEY_ALARM_TYPE_INDEX, 0);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(intent.getStringExtra(KEY_BABY_IDENTIFIER));
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for a missing one, so the extra must come from
                // createTriggerIntent.
                PumpingSideTriggerType type = PumpingSideTriggerType.valueOf(intent.getStringExtra(KEY_TYPE));

                String rawTitle = context.getString(R.string.notifications_pumpingTime_title);
                String title = MessageFormat.format(rawTitle, type.getLabel(context));

                String message;
                // Integer division drops the seconds. Example: 7,500,000 ms gives hours 2,
                // durationInMinutes 125, minutes 5 and the with-hours message; 300,000 ms gives
                // hours 0 and minutes 5.
                long hours = durationInMilliseconds / 1000 / 60 / 60;
                long durationInMinutes = durationInMilliseconds / 1000 / 60;
                long minutes = durationInMinutes - (hours * 60);
                if (hours != 0) {
                    // The numbers are passed as strings, so MessageFormat inserts their digits as
                    // they are instead of applying locale number formatting.
                    message = MessageFormat.format(context.getString(R.string.notifications_pumpingTime_itHasBeen_with_hours), String.valueOf(hours), String.valueOf(minutes));
                } else {
                    message = MessageFormat.format(context.getString(R.string.notifications_pumpingTime_itHasBeen_without_hours), String.valueOf(minutes));
                }

                postNotification(context, title, message, isRepeating, alarmTypeIndex, bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    private void postNotification(Context context, String title, String message, boolean isRepeating, int alarmTypeIndex, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.notification_icon_pumping;

        long when = System.currentTimeMillis();

        // The tap broadcasts to NotifyPumpingTimeBroadcastReceiver with its NOTIFIED_PROPERLY_KEY
        // set to true and the baby identifier attached.
        Intent intent = new Intent(context, NotifyPumpingTimeBroadcastReceiver.class);
        intent.putExtra(NotifyPumpingTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(intent, bi, context);

        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                0, intent, NotificationUtil.getAlarmBroadcastFlag());

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setWhen(when)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);

        // The wearable options are added to the builder, so this call must come before build().
        WearableNotificationUtil.createDefaultExtender(context, mBuilder, icon, bi);

        Notification notification = mBuilder.build();

        // Sound is set on the built Notification, and vibration is OR-ed into defaults so bits
        // already there are kept.
        AlarmSoundType.configureNotificationSound(context, notification);
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade
        // opened; FLAG_AUTO_CANCEL, always set, dismisses it on tap.
        if (isRepeating) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);

        // The id combines the base, the type's alarm type index and the baby's registry index;
        // notify with an id already showing replaces that notification.
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, alarmTypeIndex, indexOfBabyIdentifier), notification);
    }

}
