/*
 * Keeps the device's AlarmManager in step with the stored medicine reminders for one baby. reSync
 * runs bootstrap on a new thread. bootstrap first cancels every alarm whose id appears in the
 * duration trigger table or the time-of-day trigger table. It then reschedules from the current
 * data unless alarms are disabled locally. Duration alarms fire a set time after the medicine's
 * latest record, and time-of-day alarms fire at a clock time. Both kinds go through
 * createBroadcastIntent, so they share one request code and differ only by the intent each
 * receiver builds.
 */
package au.com.melridex.android.babyfeeding.notifications.medicines;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartMedicineRecordAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartMedicineRecordTimeOfDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordDao;
import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.MedicineRecordsTimeOfDayTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.TimeOfDayMedicineRecordNotification;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicineRecordsAlarmSynchronizer {

    /**
     * Starts the clear-then-schedule pass on a new thread and returns at once, so callers get no
     * signal when the alarms are in place.
     */
    public static void reSync(final Context context) {
        // Resolved on the calling thread before the worker starts, so the worker acts for the baby
        // that was selected at call time.
        final BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);

        new Thread() {
            @Override
            public void run() {
                bootstrap(context, babyIdControl);
            }
        }.start();
    }

    public static void clearAllWithinThread(final Context context) {
        clearAllWithinThread(context, BabyIdControl.CURRENTLY(context));
    }

    /**
     * Cancels alarms only and leaves the trigger rows in the database; it runs on the caller's own
     * thread.
     */
    public static void clearAllWithinThread(final Context context, final BabyIdControl babyIdControl) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        final MedicineRecordsTriggerDao dao = new MedicineRecordsTriggerDaoImpl(context, babyIdControl);
        final List<MedicineRecordsNotificationTrigger> triggers = dao.getAll();

        for (MedicineRecordsNotificationTrigger trigger : triggers) {
            final Long alarmId = trigger.getId();

            // Each id is cancelled as both a duration alarm and a time-of-day alarm, since
            // clearWithinThread issues both cancels.
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }

        final MedicineRecordsTimeOfDayTriggerDao timeOfDayTriggerDao = new MedicineRecordsTimeOfDayTriggerDao(context, babyIdControl);
        final List<TimeOfDayMedicineRecordNotification> timeOfDayNotifications = timeOfDayTriggerDao.getAll();

        // Time-of-day ids go through the same double cancel, so an id present in both tables is
        // simply cancelled again.
        for (TimeOfDayMedicineRecordNotification notification : timeOfDayNotifications) {
            final Long alarmId = notification.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }
    }

    /**
     * Clearing must come first: scheduling re-posts every alarm, and cancelling afterwards would
     * remove the new alarms along with the stale ones.
     */
    private static void bootstrap(final Context context, final BabyIdControl babyIdControl) {
        clearAllWithinThread(context, babyIdControl);
        scheduleAllWithinThread(context, babyIdControl);
    }

    public static void scheduleAllWithinThread(final Context context, final BabyIdControl babyIdControl) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        // When alarms are disabled locally nothing is scheduled, so after bootstrap the baby is
        // left with no medicine alarms at all.
        if (!applicationPropertiesRegistry.isAlarmsDisabledLocally()) {
            scheduleAllDurationAlarms(context, babyIdControl);
            scheduleAllTimeOfDayAlarms(context, babyIdControl);
        }
    }

    private static void scheduleAllTimeOfDayAlarms(Context context, BabyIdControl babyIdControl) {
        MedicineRecordsTimeOfDayTriggerDao dao = new MedicineRecordsTimeOfDayTriggerDao(context, babyIdControl);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        BabyDao babyDao = new BabyDao(context, babyIdControl);
        CachedBabyName cachedBabyName = babyDao.getCachedName();

        // A new calculator is built for each notification, and the time it returns is used
        // unchanged as the RTC_WAKEUP wall-clock trigger time.
        for (TimeOfDayMedicineRecordNotification notification : dao.getAll()) {
            TimeOfDayTriggerAtTimeCalculator calculator = new TimeOfDayTriggerAtTimeCalculator();
            int hour = notification.getHourInTwentyFourHourFormat();
            int minutes = notification.getMinuteInHour();
            long calculatedTime = calculator.calculate(hour, minutes);

            // The baby's cached name is read once above and passed into every intent.
            Intent timeOfDayIntent = StartMedicineRecordTimeOfDayAlarmBroadcastReceiver.createTriggerIntent(context, notification.getId(), notification.isRepeating(), notification.getMedicine(), cachedBabyName, babyIdControl);
            AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, calculatedTime, createBroadcastIntent(context, timeOfDayIntent));
        }
    }

    /**
     * Posts one alarm for each duration trigger whose medicine has a record, timed from that
     * record's measurement time.
     */
    private static void scheduleAllDurationAlarms(Context context, BabyIdControl babyIdControl) {
        final MedicationRecordDao medicationRecordDao = new MedicationRecordDao(context, babyIdControl);
        final List<MedicineRecordsNotificationTrigger> triggers = new MedicineRecordsTriggerDaoImpl(context, babyIdControl).getAll();
        // Caches each medicine's latest record so that several triggers for the same medicine cost
        // one query; medicines with no record are not cached and are queried again for each
        // trigger.
        final Map<Long, MedicationRecord> medicineIdToLatestMedicationRecord = new HashMap<Long, MedicationRecord>();
        CachedBabyName cachedBabyName = new BabyDao(context, babyIdControl).getCachedName();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (MedicineRecordsNotificationTrigger trigger : triggers) {
            Long measurementTime = null;
            final Long medicineId = trigger.getMedicine().getId();

            MedicationRecord latestMedicationRecord = medicineIdToLatestMedicationRecord.get(medicineId);

            if (latestMedicationRecord == null) {
                // Treats the first record returned by getAllByMedicine(1, medicineId) as the
                // latest.
                List<MedicationRecord> latest = medicationRecordDao.getAllByMedicine(1, medicineId);

                if (latest.size() > 0) {
                    latestMedicationRecord = latest.get(0);
                    medicineIdToLatestMedicationRecord.put(medicineId, latestMedicationRecord);
                }
            }

            if (latestMedicationRecord != null) {
                measurementTime = latestMedicationRecord.getMeasurementTime().getTime();
            }

            // Triggers for a medicine that has never been recorded get no alarm.
            if (measurementTime != null) {
                long now = System.currentTimeMillis();
                long diff = now - measurementTime;
                // Example: a 4-hour trigger (14,400,000 ms) with the last dose 1 hour ago
                // (3,600,000 ms) leaves 10,800,000 ms, so the alarm is set 3 hours from now.
                long timeLeftUntilThisNotification = trigger.getDurationInMilliseconds() - diff;

                // A dose older than the trigger's duration gives zero or less, so an overdue
                // reminder gets no alarm on resync.
                if (timeLeftUntilThisNotification > 0) {
                    postAlarmRequest(context, trigger, timeLeftUntilThisNotification, alarmManager, cachedBabyName, babyIdControl);
                }
            }
        }
    }

    /**
     * Turns the remaining delay back into an absolute wall-clock time by reading the clock again,
     * which adds whatever milliseconds have passed since the caller's own reading.
     */
    private static void postAlarmRequest(Context context, MedicineRecordsNotificationTrigger trigger, long timeLeftUntilThisNotification, AlarmManager alarmManager, CachedBabyName cachedBabyName, BabyIdControl babyIdControl) {
        Intent intent = StartMedicineRecordAlarmBroadcastReceiver.createTriggerIntent(context, trigger.getId(), trigger.getDurationInMilliseconds(), trigger.isRepeating(), trigger.getMedicine(), cachedBabyName, babyIdControl);
        AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLeftUntilThisNotification, createBroadcastIntent(context, intent));
    }

    /**
     * Cancels both kinds of pending intent for the given id, whichever table the id came from.
     */
    private static void clearWithinThread(Context context, AlarmManager alarmManager, Long alarmId, BabyIdControl babyIdControl) {
        Intent clearForDurationIntent = StartMedicineRecordAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, clearForDurationIntent));

        Intent clearForTimeOfDayIntent = StartMedicineRecordTimeOfDayAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, clearForTimeOfDayIntent));
    }

    /**
     * Every alarm here uses request code 62736, so Android tells these pending intents apart by
     * the intent itself (action, data, component and categories, not extras), and cancel removes
     * only an alarm whose intent matches in that way.
     */
    private static PendingIntent createBroadcastIntent(Context context, Intent clearIntent) {
        return PendingIntent.getBroadcast(context, 62736, clearIntent, NotificationUtil.getAlarmBroadcastFlag());
    }
}
