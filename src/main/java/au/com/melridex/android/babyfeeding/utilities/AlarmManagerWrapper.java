package au.com.melridex.android.babyfeeding.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * Schedules one-off alarms to fire at the time asked for. From KitKat set() may deliver late, and
 * from Marshmallow Doze holds back alarms that are not allowed while idle, so the exact call of the
 * device's API level is used.
 */
public class AlarmManagerWrapper {

    public static void set(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fires at the exact time even while the device is in Doze.
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setExact stops KitKat and later from batching or delaying the alarm.
            alarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            // Before KitKat set already fires at the time given.
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }
}
