/*
 * Raises a reminder once a sleep has lasted a set duration. createTriggerIntent packs the
 * duration, repeat flag, baby name and baby identifier into an intent whose data Uri, built by
 * createKey, also serves as the key for createClearIntent. onReceive holds a wake lock, builds a
 * title that includes the baby's first name when one is cached, and formats the duration as hours
 * and minutes. postNotification then posts a notification that opens
 * NotifySleepingTimeBroadcastReceiver, under an id made from this receiver's base and the baby's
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
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class StartSleepingAlarmBroadcastReceiver extends BroadcastReceiver{

    /**
     * Base for this receiver's notification ids. postNotification always passes 0 as the type
     * index, so the baby index is the only part that varies.
     */
    private static final int BASE_ALARM_ID = 1260000;

    /**
     * Extra names shared between createTriggerIntent and onReceive.
     */
    private static String KEY_NOTIFICATION_DURATION_IN_MILLISECONDS = "KEY_NOTIFICATION_DURATION_IN_MILLISECONDS";
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_ALARM_ID = "KEY_ALARM_ID";
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * The full name is stored as a string and wrapped in a CachedBabyName again on receipt, so the
     * title reflects the name at scheduling time.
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
     * Has no extras, so it matches a trigger intent for the same alarm id and baby, since intent
     * matching ignores extras but compares the data Uri set in createKey.
     */
    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        return intent;
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartSleepingAlarmBroadcastReceiver.class);
        // The alarm id and serialized baby in the Uri keep the alarms of different babies, or
        // different alarm ids, from matching one another as the same PendingIntent.
        Uri alarmRequestUri = Uri.parse("content://" + StartSleepingAlarmBroadcastReceiver.class.getName() + "." + alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker wakeLocker = new WakeLocker(getClass());
        // The wake lock stays held while the notification is built and is released in the finally
        // block whether or not a step throws.
        wakeLocker.acquireWithScreenOn(context);
        try {
            // Only intents made by createTriggerIntent carry this flag; anything else, including a
            // bare clear intent, is ignored.
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            if(isTriggeredProperly) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                // A missing duration reads as 0, which ends up as a without-hour message showing 0
                // minutes.
                long durationInMilliseconds = intent.getLongExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, 0L);

                String babyIdentifierString = intent.getStringExtra(KEY_BABY_IDENTIFIER);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(babyIdentifierString);

                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));

                String title;
                // With a cached name, only the first name goes into the title pattern; otherwise
                // the title string with no name is used.
                if(babyName.hasName()) {
                    String rawTitle = context.getString(R.string.sleepings_duration_alarm_title_with_name);
                    title = MessageFormat.format(rawTitle, babyName.getFirstName());
                } else {
                    title = context.getString(R.string.sleepings_duration_alarm_title_no_name);
                }

                // Integer division drops the remainder at each step. For example, 5,400,000 ms
                // gives hours = 1, durationInMinutes = 90 and minutes = 90 - 60 = 30, while
                // 119,999 ms gives 0 hours and 1 minute.
                long hours = durationInMilliseconds / 1000L / 60L / 60L;
                long durationInMinutes = durationInMilliseconds / 1000L / 60L;
                long minutes = durationInMinutes - (60L * hours);

                String message;
                // The hour string is chosen only when at least one full hour has passed. 2,700,000
                // ms gives hours 0, so the message shows just 45 minutes.
                if(hours != 0) {
                    String rawString = context.getString(R.string.sleepings_duration_alarm_msg_with_hour);
                    // The numbers are passed as strings so that MessageFormat inserts them as they
                    // are, instead of applying locale number formatting such as grouping
                    // separators.
                    message = MessageFormat.format(rawString, String.valueOf(hours), String.valueOf(minutes));
                } else {
                    String rawString = context.getString(R.string.sleepings_duration_alarm_msg_without_hour);
                    message = MessageFormat.format(rawString, String.valueOf(minutes));
                }

                postNotification(context, title, message, isRepeating, bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    @SuppressWarnings("deprecation")
    private void postNotification(Context context, String title, String message, boolean isRepeating, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.notification_icon_sleep;
        long when = System.currentTimeMillis();

        // Tapping the notification sends a broadcast to the sleeping-time receiver for the same
        // baby.
        Intent intent = new Intent(context, NotifySleepingTimeBroadcastReceiver.class);
        intent.putExtra(NotifySleepingTimeBroadcastReceiver.NOTIFIED_PROPERLY_KEY, true);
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
        // Vibration is OR-ed into the defaults so that any defaults left by the sound setup are
        // kept.
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        if(isRepeating) {
            // Repeating alarms keep sounding until the notification is dismissed or opened.
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        // The baby's registry position keeps notification ids apart for different babies.
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

        // Type index 0 is fixed here, so a second alarm for the same baby gets the same id as a
        // notification already showing.
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, 0, indexOfBabyIdentifier), notification);

    }

}
