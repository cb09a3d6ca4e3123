/*
 * Builds the intents for a medicine reminder set for a time of day and, when one fires, shows a
 * notification naming the medicine. createTriggerIntent and createClearIntent share createKey, so
 * for a given alarm id and baby both yield the same data URI and match the same PendingIntent.
 * onReceive holds a wake lock, rebuilds the baby and medicine from the extras, and
 * postNotification shows the result with a tap action that broadcasts to
 * NotifyMedicineRecordTimeBroadcastReceiver. No elapsed time is carried or shown.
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

public class StartMedicineRecordTimeOfDayAlarmBroadcastReceiver extends BroadcastReceiver {

   /**
    * Base for this receiver's notification ids, apart from the 1220000 used by the duration
    * medicine receiver.
    */
   private static final int BASE_ALARM_ID = 1230000;

   private static String KEY_IS_REPEATING = "KEY_IS_REPEATING";
   /**
    * The extra names are the stored strings, not the field names; pending alarms already hold
    * extras under these strings, so changing one would leave them unreadable.
    */
   private static String KEY_MEDICINE_ID = "KEY_ALARM_TYPE_INDEX";
   private static String KEY_MEDICINE_NAME = "KEY_TYPE";
   private static String KEY_TRIGGERED_PROPERLY = "KEY_TRIGGERED_PROPERLY";
   private static String KEY_BABY_NAME = "KEY_BABY_NAME";
   private static String KEY_BABY_IDENTIFIER = "KEY_BABY_IDENTIFIER";

   /**
    * Returns createKey's intent plus every extra onReceive reads, including the
    * KEY_TRIGGERED_PROPERLY flag that a clear intent lacks. The alarm id is encoded only in the
    * URI, not as an extra. medicine, name and bi are dereferenced and must be non-null.
    */
   public static Intent createTriggerIntent(Context context, Long alarmId, boolean isRepeating, Medicine medicine, CachedBabyName name, BabyIdControl bi) {
      final Intent intent = createKey(context, alarmId, bi);
      intent.putExtra(KEY_TRIGGERED_PROPERLY, true);
      intent.putExtra(KEY_IS_REPEATING, isRepeating);
      intent.putExtra(KEY_MEDICINE_NAME, medicine.getName());
      intent.putExtra(KEY_MEDICINE_ID, medicine.getId());
      intent.putExtra(KEY_BABY_NAME, name.getFullName());
      intent.putExtra(KEY_BABY_IDENTIFIER, bi.getSerializableStorableValue(context));
      return intent;
   }

   /**
    * Carries no extras. PendingIntent matching ignores extras, so this still matches the trigger
    * intent for the same alarm id and baby and can cancel it.
    */
   public static Intent createClearIntent(Context context, Long alarmId, BabyIdControl bi) {
      return createKey(context, alarmId, bi);
   }

   private static Intent createKey(Context context, Long alarmId, BabyIdControl bi) {
      Intent intent = new Intent(context, StartMedicineRecordTimeOfDayAlarmBroadcastReceiver.class);
      String name = StartMedicineRecordTimeOfDayAlarmBroadcastReceiver.class.getName();
      Uri data = Uri.parse("content://" + name + "." + alarmId + "." + bi.getSerializableStorableValue(context));
      intent.setData(data);
      return intent;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      WakeLocker wakeLocker = new WakeLocker(getClass());
      // Acquired before the try so the finally block releases it even if building the notification
      // throws.
      wakeLocker.acquireWithScreenOn(context);

      try {
         // Only intents from createTriggerIntent carry this flag; any other intent just releases
         // the lock.
         if (intent.getBooleanExtra(KEY_TRIGGERED_PROPERLY, false)) {
            boolean isRepeating = intent.getBooleanExtra(KEY_IS_REPEATING, false);
            long alarmTypeIndex = intent.getLongExtra(KEY_MEDICINE_ID, 0);
            String medicineName = intent.getStringExtra(KEY_MEDICINE_NAME);
            BabyIdControl bi = BabyIdControl.fromSerializableStorableValue(intent.getStringExtra(KEY_BABY_IDENTIFIER));
            CachedBabyName name = new CachedBabyName(intent.getStringExtra(KEY_BABY_NAME));
            String title;
            // Reuses the duration alarm's title strings; with a name, the first name fills the
            // pattern.
            if (name.hasName()) {
               String rawTitle = context.getString(R.string.medicine_duration_alarm_title_with_name);
               title = MessageFormat.format(rawTitle, name.getFirstName());
            } else {
               title = context.getString(R.string.medicine_duration_alarm_title_no_name);
            }

            String message;
            String rawMsg = context.getString(R.string.medicine_time_of_day_alarm_msg);
            // The medicine name is the only value filled in; if the name extra is missing,
            // MessageFormat writes null in its place.
            message = MessageFormat.format(rawMsg, medicineName);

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

      // The tap broadcasts to NotifyMedicineRecordTimeBroadcastReceiver with its flag set to true
      // and the baby identifier attached.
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

      // The wearable options must be added to the builder before build() for them to take effect.
      WearableNotificationUtil.createDefaultExtender(context, mBuilder, icon, bi);

      Notification notification = mBuilder.build();

      // Sound and vibration are set on the built Notification, OR-ing into defaults to keep
      // existing bits.
      AlarmSoundType.configureNotificationSound(context, notification);
      notification.defaults |= Notification.DEFAULT_VIBRATE;

      // A repeating alarm keeps sounding until cancelled or the shade is opened; every
      // notification clears itself when tapped.
      if (isRepeating) {
         notification.flags |= Notification.FLAG_INSISTENT;
      }
      notification.flags |= Notification.FLAG_AUTO_CANCEL;

      SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(context);

      // The id comes from the base, the medicine id narrowed to int and the baby's registry index;
      // an id already showing gets replaced.
      int indexOfBabyIdentifier = selectedBabyRegistry.getIndexOfBabyIdentifier(bi.get(context));

      notificationManager.notify(NotificationUtil.calculateUniqueBabyNotificationId(BASE_ALARM_ID, (int) alarmTypeIndex, indexOfBabyIdentifier), notification);
   }

}
