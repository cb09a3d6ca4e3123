/*
 * Turns a general note time-of-day alarm into a posted notification. createTriggerIntent stores
 * the repeat flag, category name, optional sub-category, alarm type id, baby name and baby
 * identifier as extras, keyed by a data URI from createKey; createClearIntent carries only that
 * key. onReceive, under a wake lock, reads the extras back and picks a label from the sub-category
 * or the category. It formats a title and a fixed-time message with that label, then calls
 * postNotification. postNotification builds the notification with the category's icon, sound and
 * vibration and posts it under an id built from BASE_ALARM_ID, the alarm type id and the baby's
 * registry index.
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
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class StartGeneralNoteTimeOfDayAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Base for this receiver's notification ids; the duration note receiver uses 1280000 and the
     * feeding receiver uses 1300000.
     */
    private final static int BASE_ALARM_ID = 1290000;

    /**
     * Extra names read in onReceive exactly as written by createTriggerIntent; changing a string
     * orphans alarms already scheduled.
     */
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_ALARM_TYPE_ID = "KEY_ALARM_TYPE_ID";
    private static String KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME";
    private static String KEY_SUB_CATEGORY_NAME = "KEY_SUB_CATEGORY_NAME";
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * Unlike the duration receiver, no duration is stored, because the message does not depend on
     * elapsed time.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, boolean isRepeating, Integer alarmTypeId, GeneralNotesCategoryType category, String subCategoryName, CachedBabyName babyName, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        // Intents without this flag, such as the bare clear intent, pass through onReceive without
        // posting anything.
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_CATEGORY_NAME, category.name());
        intent.putExtra(KEY_SUB_CATEGORY_NAME, subCategoryName);
        intent.putExtra(KEY_ALARM_TYPE_ID, alarmTypeId);
        intent.putExtra(KEY_BABY_NAME, babyName.getFullName());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));
        return intent;
    }

    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        return createKey(context, alarmId, bi);
    }

    /**
     * The class name, alarm id and baby identifier in the URI give each alarm per baby its own
     * PendingIntent. A clear intent with the same values matches it under Intent.filterEquals,
     * which ignores extras.
     */
    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartGeneralNoteTimeOfDayAlarmBroadcastReceiver.class);
        Uri alarmRequestUri = Uri.parse("content://" + StartGeneralNoteTimeOfDayAlarmBroadcastReceiver.class.getName() + "." + alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lock is released in finally, so an exception while decoding extras still frees it.
        WakeLocker wakeLocker = new WakeLocker(getClass());
        wakeLocker.acquireWithScreenOn(context);
        try {
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            if (isTriggeredProperly) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                GeneralNotesCategoryType categoryType = GeneralNotesCategoryType.valueOfSafely(intent.getStringExtra(KEY_CATEGORY_NAME));
                String subCategoryName = intent.getStringExtra(KEY_SUB_CATEGORY_NAME);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(intent.getStringExtra(KEY_BABY_IDENTIFIER));

                // With a null sub-category the category label is used, so a note without a
                // sub-category still gets a readable label.
                String labelType = subCategoryName == null ? categoryType.getLabel(context) : subCategoryName;

                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));

                String title;
                if (babyName.hasName()) {
                    // Reuses the duration receiver's title resources: label as {0}, first name as
                    // {1}.
                    String rawTitle = context.getString(R.string.general_notes_duration_alarm_title_with_name);
                    title = MessageFormat.format(rawTitle, labelType, babyName.getFirstName());
                } else {
                    String rawTitle = context.getString(R.string.general_notes_duration_alarm_title_no_name);
                    title = MessageFormat.format(rawTitle, labelType);
                }

                // The message format takes only the label as {0}; unlike the duration alarm, no
                // hours or minutes are involved.
                String rawMsg = context.getString(R.string.general_notes_time_of_day_alarm_msg);
                String message = MessageFormat.format(rawMsg, labelType);

                // A missing type id reads as 0; the id selects the notification slot, so alarms of
                // one type share a slot per baby.
                int alarmTypeId = intent.getIntExtra(KEY_ALARM_TYPE_ID, 0);
                postNotification(context, title, message, isRepeating, alarmTypeId, categoryType, bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    private void postNotification(Context context, String title, String message, boolean isRepeating, int alarmKeyId, GeneralNotesCategoryType categoryType, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = categoryType.getNotificationImageResource();
        long when = System.currentTimeMillis();

        Intent intent = new Intent(context, NotifyGeneralNoteTimeBroadcastReceiver.class);
        intent.putExtra(NotifyGeneralNoteTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(intent, bi, context);

        // Every alarm uses request code 0, so content PendingIntents stay apart only where the
        // intents differ in filterEquals fields; the getAlarmBroadcastFlag result decides how an
        // existing one is reused.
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

        // Vibration is ORed onto the built notification after the sound setup. A repeating alarm
        // also gets FLAG_INSISTENT, so its sound loops until the user dismisses or opens it.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (isRepeating) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        // notify with an id that is already showing replaces the old notification, so a repeat
        // firing for the same type and baby shows once.
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, alarmKeyId, indexOfBabyIdentifier), notification);
    }

}
