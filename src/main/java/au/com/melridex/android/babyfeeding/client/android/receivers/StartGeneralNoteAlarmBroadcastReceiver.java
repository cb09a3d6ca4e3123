/*
 * Turns a general note duration alarm into a posted notification. createTriggerIntent packs the
 * elapsed duration, repeat flag, category name, optional sub-category, alarm type id, baby name
 * and baby identifier into extras, keyed by the data URI from createKey; createClearIntent carries
 * that key alone. onReceive, under a wake lock, picks a label from the sub-category or the
 * category. It builds a title from the label and the baby's first name and a message that splits
 * the duration into hours and minutes. postNotification then posts the notification with the
 * category's icon under an id built from BASE_ALARM_ID, the alarm type id and the baby's registry
 * index.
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

public class StartGeneralNoteAlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Base for this receiver's notification ids; the feeding receiver uses 1300000 and the
     * time-of-day note receiver uses 1290000.
     */
    private final static int BASE_ALARM_ID = 1280000;

    /**
     * Extra names written by createTriggerIntent and read back in onReceive; both sides must use
     * the same strings.
     */
    private static String KEY_NOTIFICATION_DURATION_IN_MILLISECONDS = "KEY_NOTIFICATION_DURATION_IN_MILLISECONDS";
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_ALARM_ID = "KEY_ALARM_ID";
    private static String KEY_ALARM_TYPE_ID = "KEY_ALARM_TYPE_ID";
    private static String KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME";
    private static String KEY_SUB_CATEGORY_NAME = "KEY_SUB_CATEGORY_NAME";
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * category, babyName and bi are dereferenced here and must be non-null; subCategoryName may be
     * null, and onReceive then falls back to the category label.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, Long notificationDurationInMilliseconds, boolean isRepeating, Integer alarmTypeId, GeneralNotesCategoryType category, String subCategoryName, CachedBabyName babyName, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        intent.putExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, notificationDurationInMilliseconds);
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_ALARM_ID, alarmId);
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
     * The URI of class name, alarm id and baby identifier makes each alarm per baby a distinct
     * PendingIntent. A clear intent with the same id and baby matches the trigger under
     * Intent.filterEquals, which ignores extras.
     */
    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartGeneralNoteAlarmBroadcastReceiver.class);
        Uri alarmRequestUri = Uri.parse("content://" + StartGeneralNoteAlarmBroadcastReceiver.class.getName() + "." + alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker wakeLocker = new WakeLocker(getClass());
        wakeLocker.acquireWithScreenOn(context);
        try {
            // Intents without this flag, such as the one from createClearIntent, post nothing.
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            if (isTriggeredProperly) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                // A missing duration reads as 0, which later yields the minutes-only message with
                // 0 minutes.
                long durationInMilliseconds = intent.getLongExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, 0);
                GeneralNotesCategoryType categoryType = GeneralNotesCategoryType.valueOfSafely(intent.getStringExtra(KEY_CATEGORY_NAME));
                String subCategoryName = intent.getStringExtra(KEY_SUB_CATEGORY_NAME);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(intent.getStringExtra(KEY_BABY_IDENTIFIER));

                // A sub-category name, when present, replaces the category label in both the title
                // and the message.
                String labelType = subCategoryName == null ? categoryType.getLabel(context) : subCategoryName;

                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));

                String title;
                // The with-name format takes the label as {0} and the first name as {1}; the
                // no-name format takes only the label.
                if (babyName.hasName()) {
                    String rawTitle = context.getString(R.string.general_notes_duration_alarm_title_with_name);
                    title = MessageFormat.format(rawTitle, labelType, babyName.getFirstName());
                } else {
                    String rawTitle = context.getString(R.string.general_notes_duration_alarm_title_no_name);
                    title = MessageFormat.format(rawTitle, labelType);
                }

                // Whole hours and leftover minutes, with seconds truncated: 5,400,000 ms is 5,400
                // s and 90 min, so hours = 1 and minutes = 90 - 60 = 30.
                long hours = ((durationInMilliseconds / 1000) / 60) / 60;
                long durationInMinutes = durationInMilliseconds / 1000 / 60;
                long minutes = durationInMinutes - (60 * hours);

                String message;
                // Any whole hour selects the hours-and-minutes wording, with both counts passed as
                // strings. Under an hour, minutes (0 to 59 for a non-negative duration) goes in as
                // a number with the label.
                if (hours != 0) {
                    String rawString = context.getString(R.string.general_notes_duration_alarm_msg_with_hours);
                    message = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutes), labelType);
                } else {
                    String rawString = context.getString(R.string.general_notes_duration_alarm_msg_without_hours);
                    message = MessageFormat.format(rawString, minutes, labelType);
                }


                // Defaults to 0 when absent; this id picks the notification slot, so each alarm
                // type keeps its own notification per baby.
                int alarmTypeId = intent.getIntExtra(KEY_ALARM_TYPE_ID, 0);
                postNotification(context, title, message, isRepeating, alarmTypeId, categoryType, bi);
            }
        } finally {
            wakeLocker.release();
        }

    }

    private void postNotification(Context context, String title, String message, boolean isRepeating, int alarmKeyId, GeneralNotesCategoryType categoryType, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The icon comes from the category and is reused for the wearable extension.
        int icon = categoryType.getNotificationImageResource();
        long when = System.currentTimeMillis();

        Intent intent = new Intent(context, NotifyGeneralNoteTimeBroadcastReceiver.class);
        intent.putExtra(NotifyGeneralNoteTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
        AbstractWidgetSupportService.addBabyIdentifierWithSeperateAction(intent, bi, context);

        // Request code 0 is used for every alarm, so content PendingIntents stay apart only where
        // the intents differ in filterEquals fields; the getAlarmBroadcastFlag result decides how
        // an existing one is reused.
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

        // These settings mutate the built Notification, so they must follow build() and the sound
        // setup. FLAG_INSISTENT makes a repeating alarm's sound loop until the notification is
        // dismissed or opened.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (isRepeating) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        // Posting again with an id that is already showing replaces that notification instead of
        // adding a second one.
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, alarmKeyId, indexOfBabyIdentifier), notification);
    }

}
