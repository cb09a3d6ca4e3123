/*
 * Schedules and shows the reminders for a pumping time-of-day alarm. Callers build a trigger
 * intent with createTriggerIntent and a matching cancel key with createClearIntent; both share the
 * data Uri made by createKey. When the broadcast arrives, onReceive holds a wake lock, reads the
 * trigger type and baby back from the extras, and hands a title and message to postNotification.
 * postNotification builds the notification, which opens NotifyPumpingTimeBroadcastReceiver when
 * tapped, and posts it under an id derived from the trigger type and the baby's registry position.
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
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingsTimeOfDayTriggerType;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class StartPumpingTimeOfDayAlarmBroadcastReceiver extends BroadcastReceiver{

    /**
     * Base value for this receiver's notification ids, combined in postNotification with the
     * trigger type's alarm index and the baby's index.
     */
    private static final int BASE_ALARM_ID = 1250000;

    /**
     * Extra names written by createTriggerIntent and read back in onReceive; the two sides must
     * use the same strings.
     */
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_ALARM_TYPE_INDEX = "KEY_ALARM_TYPE_INDEX";
    private static String KEY_TYPE = "KEY_TYPE";
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * The type is stored twice: by name, so onReceive can rebuild the enum for its message text,
     * and by alarm index, which only feeds the notification id.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, boolean isRepeating, PumpingsTimeOfDayTriggerType type, BabyIdControl bi)  {
        Intent intent = createKey(context, alarmId, bi);
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_TYPE, type.name());
        intent.putExtra(KEY_ALARM_TYPE_INDEX, type.getAlarmIndex());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));

        return intent;
    }

    /**
     * Carries only the component and data Uri, with no extras. Android compares intents by action,
     * data, component and categories but not extras, so this matches a trigger intent built with
     * the same alarm id and baby.
     */
    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        return intent;
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartPumpingTimeOfDayAlarmBroadcastReceiver.class);
        // The alarm id and serialized baby are folded into the data Uri so that each alarm per
        // baby counts as a distinct intent; without them, every alarm for this receiver would
        // collapse into one PendingIntent.
        Uri alarmRequestUri = Uri.parse("content://" + StartPumpingTimeOfDayAlarmBroadcastReceiver.class.getName() + "." + alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps the device awake, with the screen on, while the notification is built; the finally
        // block below releases it even if a step throws.
        WakeLocker wakeLocker = new WakeLocker(getClass());
        wakeLocker.acquireWithScreenOn(context);
        try {
            // Intents lacking this flag, such as a clear intent delivered as a broadcast, post
            // nothing.
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            if(isTriggeredProperly) {

                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                // Falls back to 0 when the extra is absent, which then feeds the notification id
                // calculation.
                int alarmTypeIndex = intent.getIntExtra(KEY_ALARM_TYPE_INDEX, 0);

                String babyIdentifierString = intent.getStringExtra(KEY_BABY_IDENTIFIER);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(babyIdentifierString);

                String typeString = intent.getStringExtra(KEY_TYPE);
                // Rebuilds the enum from the name stored by createTriggerIntent.
                PumpingsTimeOfDayTriggerType type = PumpingsTimeOfDayTriggerType.safelyValueOf(typeString);

                String title = context.getString(R.string.pumpings_time_of_day_alarm_title);
                String message = type.getNotificationMessage(context);

                postNotification(context, title, message, isRepeating, alarmTypeIndex, bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    @SuppressWarnings("deprecation")
    private void postNotification(Context context, String title, String message, boolean isRepeating, int alarmTypeIndex, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.notification_icon_pumping;
        long when = System.currentTimeMillis();

        // Tapping the notification broadcasts to the pumping-time receiver, tagged with the same
        // baby that raised the alarm.
        Intent intent = new Intent(context, NotifyPumpingTimeBroadcastReceiver.class);
        intent.putExtra(NotifyPumpingTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(intent, bi, context);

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
        // Vibration is added to whatever defaults the sound setup left in place, rather than
        // replacing them.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if(isRepeating) {
            // For repeating alarms, FLAG_INSISTENT makes the sound loop until the notification is
            // cancelled or opened.
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        // Dismisses the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        // Turns the baby into its position in the registry, so that different babies get different
        // notification ids.
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, alarmTypeIndex, indexOfBabyIdentifier), notification);
    }

}
