/*
 * Posts a sleeping reminder at a set time of day. createTriggerIntent stores the repeat flag, baby
 * name and baby identifier in an intent keyed by the data Uri from createKey, and
 * createClearIntent rebuilds that same key without extras. onReceive, holding a wake lock, builds
 * a title from the cached baby name and uses a fixed time-of-day message. postNotification posts
 * it with the sleep icon; tapping it opens NotifySleepingTimeBroadcastReceiver.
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

public class StartSleepingTimeOfTheDayAlarmBroadcastReceiver extends BroadcastReceiver{

    /**
     * Base for this receiver's notification ids. It is set apart from the other sleep alarm's
     * base, and the type index passed with it is always 0.
     */
    private static final int BASE_ALARM_ID = 1270000;

    /**
     * Extra names written by createTriggerIntent and read in onReceive.
     */
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * Unlike the duration alarm, no time value is stored, because the message text is fixed.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, boolean isRepeating, CachedBabyName babyName, BabyIdControl bi)  {
        Intent intent = createKey(context, alarmId, bi);
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        intent.putExtra(KEY_BABY_NAME, babyName.getFullName());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));

        return intent;
    }

    /**
     * This intent matches the trigger intent for the same alarm id and baby, since matching
     * compares the component and data Uri and ignores extras.
     */
    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        return intent;
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartSleepingTimeOfTheDayAlarmBroadcastReceiver.class);
        // The alarm id and serialized baby in the Uri make each alarm per baby a distinct intent
        // for PendingIntent lookup.
        Uri alarmRequestUri = Uri.parse("content://" + StartSleepingTimeOfTheDayAlarmBroadcastReceiver.class.getName() + "." + alarmId + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker wakeLocker = new WakeLocker(getClass());
        // The screen-on wake lock spans the whole of onReceive, and the finally block releases it
        // even on failure.
        wakeLocker.acquireWithScreenOn(context);
        try {
            // Anything not built by createTriggerIntent, such as a clear intent, is ignored here.
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            if(isTriggeredProperly) {

                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);

                String babyIdentifierString = intent.getStringExtra(KEY_BABY_IDENTIFIER);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(babyIdentifierString);

                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));

                String title;
                // This uses the same title strings as the duration-based sleep alarm, with the
                // first name when one is cached and the no-name title otherwise.
                if(babyName.hasName()) {
                    String rawTitle = context.getString(R.string.sleepings_duration_alarm_title_with_name);
                    title = MessageFormat.format(rawTitle, babyName.getFirstName());
                } else {
                    title = context.getString(R.string.sleepings_duration_alarm_title_no_name);
                }
                String message = context.getString(R.string.sleepings_time_of_day_alarm_message);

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

        // Tapping the notification broadcasts to the sleeping-time receiver, carrying the baby
        // identifier.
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
        // Vibration is added on top of any defaults set during sound setup.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if(isRepeating) {
            // For repeating alarms, the sound loops until the user handles the notification.
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        // Removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

        // Uses type index 0 with this receiver's own base, so the id depends only on the baby's
        // registry index.
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, 0, indexOfBabyIdentifier), notification);
    }

}
