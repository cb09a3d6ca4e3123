/*
 * Builds the intents for a timed excretion reminder and, when one is delivered, posts a
 * notification saying how long it has been since the last excretion of that type.
 * createTriggerIntent and createClearIntent both start from createKey, which puts the alarm id and
 * the baby's stored identifier into the intent's data URI. Intent matching ignores extras, so the
 * clear intent matches a trigger intent for the same alarm and baby. onReceive holds a screen-on
 * wake lock and reads the extras back. It builds a title and an hours-and-minutes message and
 * passes them to postNotification, which picks the icon, tap action, sound and vibration and posts
 * under an id derived from the type and the baby.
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
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTriggerType;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.WakeLocker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class StartExcretionAlarmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Base passed to calculateUniqueBabyNotificationId together with the type's alarm index and
	 * the baby's registry index; the time-of-day and feed receivers in this package use 1210000
	 * and 1310000.
	 */
	private static final int BASE_ALARM_ID = 1200000;

    /**
     * The key strings are written by createTriggerIntent and read by onReceive. Intents held for
     * later delivery carry the old strings, so changing a value stops those intents from being
     * read.
     */
    private static String KEY_NOTIFICATION_DURATION_IN_MILLISECONDS = "KEY_NOTIFICATION_DURATION_IN_MILLISECONDS";
    private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
    private static String KEY_ALARM_ID = "KEY_ALARM_ID";
    private static String KEY_TYPE = "KEY_TYPE";
    private static String KEY_ALARM_TYPE_INDEX = "KEY_ALARM_TYPE_INDEX";
    /**
     * Only createTriggerIntent sets this flag. The clear intent lacks it, so onReceive ignores
     * that intent if it is delivered.
     */
    private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
    private static String KEY_BABY_NAME = "KEY_BABY_NAME";
    private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

    /**
     * Extras ride on the URI-keyed intent from createKey. onReceive reads back everything except
     * KEY_ALARM_ID.
     */
    public static Intent createTriggerIntent(Context context, Long alarmId, Long notificationDurationInMilliseconds, boolean isRepeating, ExcretionsTriggerType type, CachedBabyName babyName, BabyIdControl bi) {
        Intent intent = createKey(context, alarmId, bi);
        intent.putExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS, notificationDurationInMilliseconds);
        intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
        intent.putExtra(KEY_IS_REPEATING, isRepeating);
        // Stored by name and turned back with valueOf in onReceive, so renaming an enum constant
        // breaks intents created before the rename.
        intent.putExtra(KEY_TYPE, type.name());
        intent.putExtra(KEY_ALARM_ID, alarmId);
        // The alarm index travels as its own extra and is not recomputed from the type when the
        // intent arrives.
        intent.putExtra(KEY_ALARM_TYPE_INDEX, type.getAlarmIndex());
        // The full name is stored; onReceive wraps it in a CachedBabyName and uses only the first
        // name.
        intent.putExtra(KEY_BABY_NAME, babyName.getFullName());
        intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));
        return intent;
    }

    public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
        return createKey(context,alarmId,bi);
    }

    private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
        Intent intent = new Intent(context, StartExcretionAlarmBroadcastReceiver.class);
        Uri alarmRequestUri = Uri.parse("content://" + StartExcretionAlarmBroadcastReceiver.class.getName() + "." + alarmId  + "." + bi.getSerializableStorableValue(context));
        intent.setData(alarmRequestUri);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The screen-on wake lock is held for the whole method. The finally block releases it even
        // when parsing throws.
        WakeLocker wakeLocker = new WakeLocker(getClass());
        wakeLocker.acquireWithScreenOn(context);
        try {
            boolean isTriggeredProperly = intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false);
            // Intents without the flag do nothing, for example a clear intent or one built
            // elsewhere.
            if (isTriggeredProperly) {
                boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
                long durationInMilliseconds = intent.getLongExtra(KEY_NOTIFICATION_DURATION_IN_MILLISECONDS,0);
                int alarmTypeIndex = intent.getIntExtra(KEY_ALARM_TYPE_INDEX, 0);
                String babyIdentifierString = intent.getStringExtra(KEY_BABY_IDENTIFIER);
                BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(babyIdentifierString);
                // valueOf throws when the stored name is missing or no longer matches a constant.
                // The wake lock is still released by the finally block.
                ExcretionsTriggerType type = ExcretionsTriggerType.valueOf(intent.getStringExtra(KEY_TYPE));
                CachedBabyName babyName = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));

                String title;
                if(babyName.hasName()) {
                    String rawTitle = context.getString(R.string.excretions_alarm_title_with_name);
                    title = MessageFormat.format(rawTitle, babyName.getFirstName());
                } else {
                    title = context.getString(R.string.excretions_alarm_title_without_name);
                }

                // Integer division drops leftover seconds. For example, 5,400,000 ms is 90
                // minutes, giving hours 1 and minutes 90 - 60 = 30; 2,700,000 ms gives hours 0 and
                // minutes 45.
                long hours = durationInMilliseconds/1000/60/60;
                long minutes =  (durationInMilliseconds/1000/60) - (60*hours);

                String message;
                // With a non-zero hour count the pattern receives hours, minutes and the type
                // label. Passing them as strings makes MessageFormat insert them as they are,
                // without number formatting.
                if(hours != 0)
                {
                    String rawString = context.getString(R.string.excretions_alarm_msg_with_hour);
                    message = MessageFormat.format(rawString , String.valueOf(hours), String.valueOf(minutes), type.getLabel(context));
                }
                else
                {
                    String rawString = context.getString(R.string.excretions_alarm_msg_without_hour);
                    message = MessageFormat.format(rawString , String.valueOf(minutes), type.getLabel(context));
                }

                postNotification(context,title,message,isRepeating,alarmTypeIndex, type, bi);
            }
        } finally {
            wakeLocker.release();
        }
    }

    /**
     * Builds, configures and posts one notification for this baby and excretion type.
     */
    private void postNotification(Context context, String title, String message, boolean isRepeating, int alarmTypeIndex, ExcretionsTriggerType type, BabyIdControl bi) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon;
        // POO and PEE get their own icons; every other type falls to the dry-diaper icon.
        switch (type)
        {
            case POO : icon = R.drawable.notification_icon_poo; break;
            case PEE : icon = R.drawable.notification_icon_pee; break;
            default: icon = R.drawable.notification_icon_dry_diaper; break;
        }

        long when = System.currentTimeMillis();

        // Tapping the notification broadcasts to NotifyExcretionTimeBroadcastReceiver with its
        // flag set. The request code is always 0, so whether two babies get separate
        // PendingIntents depends on what addBabyIdentifierWithSeperateAction adds to the intent.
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

        // The wearable extender is applied to the builder before build, so its settings are part
        // of the built notification.
        WearableNotificationUtil.createDefaultExtender(context, mBuilder, icon, bi);

        Notification notification = mBuilder.build();

        // Sound and vibration are applied to the built notification; OR-ing keeps any defaults and
        // flags already set. FLAG_INSISTENT repeats the sound until the notification is cancelled
        // or the shade is opened, and FLAG_AUTO_CANCEL removes it on tap.
        AlarmSoundType.configureNotificationSound(context, notification);
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (isRepeating) {
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);
        int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

        // A later notification for the same type and baby computes the same id and replaces the
        // earlier one instead of stacking.
        notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, alarmTypeIndex, indexOfBabyIdentifier), notification);
    }
}
