/*
 * Builds the intents for a time-of-day excretion reminder and, when one is delivered, posts a
 * notification whose text comes from the trigger type rather than from an elapsed time.
 * createTriggerIntent and createClearIntent share createKey, which encodes the alarm id and the
 * baby's stored identifier in the data URI, so the clear intent matches the trigger intent for
 * that alarm and baby. onReceive holds a screen-on wake lock, rebuilds the type and baby from the
 * extras and works out the title. postNotification then picks the icon, tap action, sound and
 * vibration and posts under an id made from this receiver's base, the type's alarm index and the
 * baby's registry index.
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
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTimeOfDayTriggerType;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class StartExcretionTimeOfDayAlarmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Notification id base, distinct from the 1200000 and 1310000 used by the sibling excretion
	 * and feed receivers.
	 */
	private static final int BASE_ALARM_ID = 1210000;

    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_TYPE = "KEY_TYPE";
    /**
     * Set only by createTriggerIntent, so a delivered clear intent is ignored by onReceive.
     */
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * Unlike the interval excretion receiver, this carries no duration and no alarm-index extra.
     * The alarm id appears only in the data URI.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, boolean isRepeating, ExcretionsTimeOfDayTriggerType type, CachedBabyName babyName, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_TYPE, type.name());
        intent.putExtra(KEY_BABY_NAME, babyName.getFullName());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));
        return intent;
    }

    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        return createKey(context, alarmId, bi);
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartExcretionTimeOfDayAlarmBroadcastReceiver.class);
        Uri alarmRequestUri = Uri.parse("content://" + StartExcretionTimeOfDayAlarmBroadcastReceiver.class.getName() + "." + alarmId  + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The finally block releases the wake lock even when parsing the extras throws.
        WakeLocker wakeLocker = new WakeLocker(getClass());
        wakeLocker.acquireWithScreenOn(context);
        try {
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            if (isTriggeredProperly) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                String type = intent.getStringExtra(KEY_TYPE);

                // The stored name is converted with valueOfSafely instead of the plain valueOf
                // used by the interval excretion receiver.
                ExcretionsTimeOfDayTriggerType typeAsObject = ExcretionsTimeOfDayTriggerType.valueOfSafely(type);

                // The alarm index comes from the type itself when the intent arrives, so it
                // follows the current enum rather than a value frozen into the intent.
                int alarmTypeIndex = typeAsObject.getAlarmIndex();

                String babyIdentifierString = intent.getStringExtra(KEY_BABY_IDENTIFIER);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(babyIdentifierString);
                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));

                String title;
                // With a name, the pattern's placeholder takes the first name; otherwise a fixed
                // title is used.
                if (babyName.hasName()) {
                    String rawTitle = context.getString(R.string.excretions_alarm_title_with_name);
                    title = MessageFormat.format(rawTitle, babyName.getFirstName());
                } else {
                    title = context.getString(R.string.excretions_alarm_title_without_name);
                }

                // The message text is supplied by the trigger type, not built from hours and
                // minutes.
                postNotification(context, title, typeAsObject.getNotificationMessage(context), isRepeating, alarmTypeIndex, typeAsObject, bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    private void postNotification(Context context, String title, String message, boolean isRepeating, int alarmTypeIndex, ExcretionsTimeOfDayTriggerType type, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon;
        // POO and PEE have dedicated icons; all other types show the dry-diaper icon.
        switch (type)
        {
            case POO : icon = R.drawable.notification_icon_poo; break;
            case PEE : icon = R.drawable.notification_icon_pee; break;
            default: icon = R.drawable.notification_icon_dry_diaper; break;
        }

        long when = System.currentTimeMillis();

        // A tap broadcasts to the same NotifyExcretionTimeBroadcastReceiver as the interval
        // excretion alarm, with request code 0 on every call.
        Intent intent = new Intent(context, NotifyExcretionTimeBroadcastReceiver.class);
        intent.putExtra(NotifyExcretionTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(intent, bi, context);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, NotificationUtil.getAlarmBroadcastFlag());

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setWhen(when)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);

        // Must run before build so the wearable settings end up in the built notification.
        WearableNotificationUtil.createDefaultExtender(context, mBuilder, icon, bi);

        Notification notification = mBuilder.build();

        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade is
        // opened; FLAG_AUTO_CANCEL removes it when tapped.
        AlarmSoundType.configureNotificationSound(context, notification);
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (isRepeating) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

        // The same type and baby map to the same id, so a new notification replaces the previous
        // one.
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, alarmTypeIndex, indexOfBabyIdentifier), notification);
    }
}
