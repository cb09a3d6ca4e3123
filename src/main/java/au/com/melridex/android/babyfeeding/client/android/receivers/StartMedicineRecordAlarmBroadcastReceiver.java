/*
 * Builds the intents for a medicine reminder that reports how long it has been since a dose, and
 * turns a fired one into a notification. createTriggerIntent and createClearIntent both start from
 * createKey, so for the same alarm id and baby they share a data URI and resolve to the same
 * PendingIntent for setting or cancelling the alarm. When the alarm fires, onReceive holds a wake
 * lock, rebuilds the medicine, baby and duration from the extras, formats a title and an
 * elapsed-time message, and hands them to postNotification. That method posts a notification whose
 * tap broadcasts to NotifyMedicineRecordTimeBroadcastReceiver, under an id derived from a base,
 * the medicine id and the baby's index.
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
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class StartMedicineRecordAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Base passed to calculateUniqueBabyNotificationId; the other two receivers here pass 1230000
     * and 1240000 instead.
     */
    private static final int BASE_ALARM_ID = 1220000;

    private static String KEY_NOTIFICATION_DURATION_IN_MILLISECONDS = "KEY_NOTIFICATION_DURATION_IN_MILLISECONDS";
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_ALARM_ID = "KEY_ALARM_ID";
    /**
     * The stored extra names differ from the field names: the medicine id travels under
     * "KEY_ALARM_TYPE_INDEX" and the medicine name under "KEY_TYPE". Alarms already pending hold
     * their extras under these strings, so changing a value would leave those alarms unreadable
     * when they fire.
     */
    private static String KEY_MEDICINE_ID = "KEY_ALARM_TYPE_INDEX";
    private static String KEY_MEDICINE_NAME = "KEY_TYPE";
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * Starts from createKey so it matches createClearIntent, then adds every extra onReceive
     * reads. medicine, name and bi are dereferenced, so none may be null. KEY_TRIGGERED_PROPERLY
     * is set only here, which lets onReceive tell a real firing from a bare key intent.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, Long notificationDurationInMilliseconds, boolean isRepeating, Medicine medicine, CachedBabyName name, BabyIdControl bi) {
        final Intent intent = createKey(context, alarmId, bi);
        intent.putExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, notificationDurationInMilliseconds);
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_MEDICINE_NAME, medicine.getName());
        intent.putExtra(KEY_ALARM_ID, alarmId);
        intent.putExtra(KEY_MEDICINE_ID, medicine.getId());
        intent.putExtra(KEY_BABY_NAME, name.getFullName());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));
        return intent;
    }

    /**
     * Returns only the component and data URI. PendingIntent matching ignores extras, so a
     * PendingIntent built from this equals one built by createTriggerIntent for the same alarm id
     * and baby, and can be used to cancel it.
     */
    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        return createKey(context, alarmId, bi);
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartMedicineRecordAlarmBroadcastReceiver.class);
        String name = StartMedicineRecordAlarmBroadcastReceiver.class.getName();
        Uri data = Uri.parse("content://" + name + "." + alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(data);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker wakeLocker = new WakeLocker(getClass());
        // Acquired before the try so the finally block always has a lock to release, even if
        // formatting or posting throws.
        wakeLocker.acquireWithScreenOn(context);

        try {
            // Intents without this flag, such as one from createClearIntent, post nothing and only
            // release the lock.
            if (intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false)) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                // A missing duration defaults to 0, which selects the without-hours message with 0
                // minutes.
                long durationInMilliseconds = intent.getLongExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, 0);
                long alarmTypeIndex = intent.getLongExtra(KEY_MEDICINE_ID, 0);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(intent.getStringExtra(KEY_BABY_IDENTIFIER));
                String medicineName = intent.getStringExtra(KEY_MEDICINE_NAME);
                CachedBabyName name = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));
                String title;
                // A named baby gets a title filled with its first name; otherwise the generic
                // title is used.
                if (name.hasName()) {
                    String rawTitle = context.getString(R.string.medicine_duration_alarm_title_with_name);
                    title = MessageFormat.format(rawTitle, name.getFirstName());
                } else {
                    title = context.getString(R.string.medicine_duration_alarm_title_no_name);
                }

                String message;
                // Integer division truncates, so leftover seconds are dropped. Example: 5,400,000
                // ms gives hours 1, durationInMinutes 90, minutes 30 and the with-hours message;
                // 1,800,000 ms gives hours 0, minutes 30 and the without-hours message.
                long hours = durationInMilliseconds / 1000 / 60 / 60;
                long durationInMinutes = durationInMilliseconds / 1000 / 60;
                long minutes = durationInMinutes - (hours * 60);
                if (hours != 0) {
                    String rawString = context.getString(R.string.medicine_duration_alarm_msg_with_hours);
                    message = MessageFormat.format(rawString, hours, minutes, medicineName);
                } else {
                    String rawString = context.getString(R.string.medicine_duration_alarm_msg_without_hours);
                    message = MessageFormat.format(rawString, minutes, medicineName);
                }

                postNotification(context, title, message, isRepeating, alarmTypeIndex, bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    private void postNotification(Context context, String title, String message, boolean isRepeating, long alarmTypeIndex, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.notification_icon_medicine;

        long when = System.currentTimeMillis();

        // Tapping the notification broadcasts to NotifyMedicineRecordTimeBroadcastReceiver with
        // its NOTIFIED_PROPERLY_KEY set to true and the baby identifier attached, so that receiver
        // acts for the right baby.
        Intent intent = new Intent(context, NotifyMedicineRecordTimeBroadcastReceiver.class);
        intent.putExtra(NotifyMedicineRecordTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(intent, bi, context);

        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                0, intent, NotificationUtil.getAlarmBroadcastFlag());

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setWhen(when)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent);

        // The wearable options go on the builder, so they must be added before build().
        WearableNotificationUtil.createDefaultExtender(context, mBuilder, icon, bi);

        Notification notification = mBuilder.build();

        // Sound and vibration are applied to the built Notification; OR-ing into defaults keeps
        // any default bits already set.
        AlarmSoundType.configureNotificationSound(context, notification);
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the shade
        // is opened; FLAG_AUTO_CANCEL, set in every case, removes it once tapped.
        if (isRepeating) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);

        // The id is computed from the base, the medicine id narrowed to int and the baby's
        // position in SelectedBabyRegistry; notifying with an id that is already showing replaces
        // that notification.
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, (int) alarmTypeIndex, indexOfBabyIdentifier), notification);
    }

}
