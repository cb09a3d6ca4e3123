/*
 * Keeps the system alarms for general-note reminders in step with the stored triggers for one
 * baby. reSync works on a background thread: it first cancels the alarms for every stored duration
 * trigger and time-of-day trigger, then, unless alarms are disabled locally, schedules them again.
 * Duration alarms fire a set time after the end of the latest completed note in the trigger's
 * category or subcategory. Time-of-day alarms fire at a clock time, unless a matching note is
 * still in progress. Setting and cancelling both build their PendingIntent through
 * createBroadcastIntent, so the two use the same request code and flags.
 */
package au.com.melridex.android.babyfeeding.notifications.generalnotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartGeneralNoteAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.receivers.StartGeneralNoteTimeOfDayAlarmBroadcastReceiver;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.notifications.TimeOfDayTriggerAtTimeCalculator;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.AlarmManagerWrapper;
import au.com.melridex.android.babyfeeding.utilities.NotificationUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralNotesAlarmSynchronizer {

    /**
     * Runs a full clear followed by a reschedule. The baby selection is read on the calling thread
     * before the worker starts, so the worker acts for the baby that was current at call time even
     * if the selection changes before it runs.
     */
    public static void reSync(final Context context) {
        final BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
        new Thread() {
            @Override
            public void run() {
                bootstrap(context, babyIdControl);
            }
        }.start();
    }


    /**
     * Unlike reSync, this does not capture the baby up front: the one-argument
     * clearAllWithinThread reads the current baby on the worker thread.
     */
    public static void clearAll(final Context context) {
        new Thread() {
            @Override
            public void run() {
                clearAllWithinThread(context);
            }
        }.start();
    }

    public static void clearAllWithinThread(Context context) {
        clearAllWithinThread(context, BabyIdControl.CURRENTLY(context));
    }

    /**
     * Gathers ids from both trigger tables and cancels by id. For each id, clearWithinThread
     * cancels both a duration alarm and a time-of-day alarm. No schedule is touched here, and the
     * stored triggers are left in the database.
     */
    public static void clearAllWithinThread(final Context context, BabyIdControl babyIdControl) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        GeneralNotesTriggerDao triggerDao = new GeneralNotesTriggerDao(context, babyIdControl);
        List<GeneralNotesNotificationTrigger> all = triggerDao.getAll();

        for (GeneralNotesNotificationTrigger trigger : all) {
            Long alarmId = trigger.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }

        TimeOfDayGeneralNotesNotificationTriggerDao timeOfDayGeneralNotesNotificationTriggerDao = new TimeOfDayGeneralNotesNotificationTriggerDao(context, babyIdControl);
        List<TimeOfDayGeneralNotesNotification> timeOfDayGeneralNotesNotifications = timeOfDayGeneralNotesNotificationTriggerDao.getAll();
        for (TimeOfDayGeneralNotesNotification timeOfDayGeneralNotesNotification : timeOfDayGeneralNotesNotifications) {
            Long alarmId = timeOfDayGeneralNotesNotification.getId();
            clearWithinThread(context, alarmManager, alarmId, babyIdControl);
        }
    }

    private static void bootstrap(final Context context, BabyIdControl babyIdControl) {
        // Clearing must come first: stale alarms for deleted or edited triggers go away, and the
        // fresh alarms set next are not cancelled afterwards.
        clearAllWithinThread(context, babyIdControl);
        scheduleAllWithinThread(context, babyIdControl);
    }

    public static void scheduleAllWithinThread(Context context, BabyIdControl babyIdControl) {
        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        // With alarms disabled locally, a reSync ends with every alarm cleared and none set.
        if (!applicationPropertiesRegistry.isAlarmsDisabledLocally()) {
            scheduleAllDurationAlarms(context, babyIdControl);
            scheduleTimeOfDayAlarms(context, babyIdControl);
        }
    }

    /**
     * Sets one RTC_WAKEUP alarm per time-of-day trigger. The latest note for each category or
     * subcategory is looked up once and kept in the two maps. A null result is stored too, but it
     * reads back as a miss, so the service is asked again for that key.
     */
    private static void scheduleTimeOfDayAlarms(Context context, BabyIdControl babyIdControl) {
        GeneralNotesService generalNotesService = new GeneralNotesService(context, babyIdControl);

        TimeOfDayGeneralNotesNotificationTriggerDao triggerDao = new TimeOfDayGeneralNotesNotificationTriggerDao(context, babyIdControl);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Map<GeneralNotesCategoryType, GeneralNote> categoryTypeGeneralNoteMap = new HashMap<GeneralNotesCategoryType, GeneralNote>();
        Map<GeneralNotesSubCategoryType, GeneralNote> subCategoryIdToLatestGeneralNote = new HashMap<GeneralNotesSubCategoryType, GeneralNote>();

        TimeOfDayTriggerAtTimeCalculator calculator = new TimeOfDayTriggerAtTimeCalculator();
        BabyDao babyDao = new BabyDao(context, babyIdControl);
        CachedBabyName babyName = babyDao.getCachedName();


        List<TimeOfDayGeneralNotesNotification> timeOfDayGeneralNotesNotifications = triggerDao.getAllWithoutDependencies();
        for (TimeOfDayGeneralNotesNotification trigger : timeOfDayGeneralNotesNotifications) {
            GeneralNotesCategoryType category = trigger.getCategory();

            GeneralNote latestGeneralNote = null;
            GeneralNotesSubCategoryType subCategory = trigger.getSubCategory();

            int alarmKeyId = 0;
            // The alarm key is the category's key plus the subcategory's ordinal when there is
            // one. For example, a category key of 100 with the third subcategory (ordinal 2) gives
            // 102.
            alarmKeyId = category.getAlarmKeyId();

            // A trigger with no subcategory is judged against the latest note across the whole
            // category.
            if (subCategory == null) {
                latestGeneralNote = categoryTypeGeneralNoteMap.get(category);
                if (latestGeneralNote == null) {
                    latestGeneralNote = generalNotesService.getLatestByCategory(category);
                    categoryTypeGeneralNoteMap.put(category, latestGeneralNote);
                }
            } else {
                alarmKeyId += subCategory.ordinal();
                latestGeneralNote = subCategoryIdToLatestGeneralNote.get(subCategory);
                if (latestGeneralNote == null) {
                    latestGeneralNote = generalNotesService.getLatestBySubCategory(subCategory);
                    subCategoryIdToLatestGeneralNote.put(subCategory, latestGeneralNote);
                }
            }

            // a note still in progress suppresses the time of day alarm
            if (latestGeneralNote != null && !latestGeneralNote.isCompleted()) {
                continue;
            }

            // The label comes from the trigger's own subcategory, not from the latest note.
            GeneralNotesSubCategoryType triggerSubCategory = trigger.getSubCategory();
            String subCategoryName = null;
            if (triggerSubCategory != null) {
                subCategoryName = triggerSubCategory.getLabel(context);
            }

            int hourInTwentyFourHourFormat = trigger.getHourInTwentyFourHourFormat();
            int minuteInHour = trigger.getMinuteInHour();

            // Turns the stored hour and minute into the absolute wall-clock time that RTC_WAKEUP
            // expects.
            long triggerAt = calculator.calculate(hourInTwentyFourHourFormat, minuteInHour);

            Intent intent = StartGeneralNoteTimeOfDayAlarmBroadcastReceiver.createTriggerIntent(
                    context,
                    trigger.getId(),
                    trigger.isRepeating(),
                    alarmKeyId,
                    category,
                    subCategoryName,
                    babyName,
                    babyIdControl);

            AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, createBroadcastIntent(context, intent));
        }
    }

    /**
     * Sets an alarm for each duration trigger whose countdown, measured from the end of the latest
     * completed matching note, has not yet run out. Triggers arrive in ascending duration order,
     * and latest notes are cached per category or subcategory as in the time-of-day path.
     */
    private static void scheduleAllDurationAlarms(Context context, BabyIdControl babyIdControl) {
        GeneralNotesService generalNotesService = new GeneralNotesService(context, babyIdControl);

        GeneralNotesTriggerDao triggerDao = new GeneralNotesTriggerDao(context, babyIdControl);
        Map<GeneralNotesSubCategoryType, GeneralNote> subCategoryIdToLatestGeneralNote = new HashMap<GeneralNotesSubCategoryType, GeneralNote>();

        Map<GeneralNotesCategoryType, GeneralNote> lastedGeneralNoteMap = new HashMap<GeneralNotesCategoryType, GeneralNote>();
        List<GeneralNotesNotificationTrigger> all = triggerDao.getAllWithoutDependencies();

        BabyDao babyDao = new BabyDao(context, babyIdControl);
        CachedBabyName babyName = babyDao.getCachedName();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (GeneralNotesNotificationTrigger trigger: all) {
            GeneralNotesCategoryType category = trigger.getCategory();
            GeneralNote latestGeneralNote = null;

            GeneralNotesSubCategoryType subCategory = trigger.getSubCategory();
            int alarmKeyId = 0;

            alarmKeyId = category.getAlarmKeyId();

            if (subCategory == null) {
                latestGeneralNote = lastedGeneralNoteMap.get(category);
                if (latestGeneralNote == null) {
                    latestGeneralNote = generalNotesService.getLatestByCategory(category);
                    lastedGeneralNoteMap.put(category, latestGeneralNote);
                }
            } else {
                alarmKeyId += subCategory.ordinal();
                latestGeneralNote = subCategoryIdToLatestGeneralNote.get(subCategory);
                if (latestGeneralNote == null) {
                    latestGeneralNote = generalNotesService.getLatestBySubCategory(subCategory);
                    subCategoryIdToLatestGeneralNote.put(subCategory, latestGeneralNote);
                }
            }

            // A duration counts from a note's end time, so a trigger gets no alarm when there is
            // no note or the latest note has not finished.
            if (latestGeneralNote == null || !latestGeneralNote.isCompleted()) {
                continue;
            }

            Long fromTime = latestGeneralNote.getEndTime().getTime();
            if (fromTime != null) {
                // Example: a 3-hour trigger (10,800,000 ms) and a note that ended 1 hour ago
                // (elapsed 3,600,000) leave 7,200,000 ms, so the alarm is set 2 hours from now. A
                // zero or negative remainder means the moment has passed, and no alarm is set.
                long elapsedTime = System.currentTimeMillis() - fromTime;
                long timeLeftUntilThisNotification = trigger.getDurationInMilliseconds() - elapsedTime;

                if (timeLeftUntilThisNotification > 0) {
                    // The label comes from the note's subcategory. For a category-wide trigger,
                    // this is whichever subcategory the latest note happened to have.
                    GeneralNotesSubCategoryType latestSubCategory = latestGeneralNote.getSubCategory();
                    String subCategoryName = null;
                    if (latestSubCategory != null) {
                        subCategoryName = latestSubCategory.getLabel(context);
                    }

                    postAlarmRequest(context, trigger, timeLeftUntilThisNotification,
                                    alarmKeyId,
                                    category,
                                    subCategoryName,
                                    alarmManager,
                                    babyName,
                                    babyIdControl);
                }
            }
        }
    }

    /**
     * Converts the remaining delay back into an absolute wall-clock time by adding the current
     * time. The trigger's full duration and repeat flag are also placed in the intent for the
     * receiver.
     */
    private static void postAlarmRequest(Context context, GeneralNotesNotificationTrigger trigger,
                                         long timeLeftUntilThisNotification,
                                         int alarmKeyId, GeneralNotesCategoryType category, String subCategoryName,
                                         AlarmManager alarmManager,
                                         CachedBabyName babyName,
                                         BabyIdControl babyIdControl) {

        Intent intent = StartGeneralNoteAlarmBroadcastReceiver.createTriggerIntent(context,
                trigger.getId(),
                trigger.getDurationInMilliseconds(),
                trigger.isRepeating(), alarmKeyId, category,
                subCategoryName, babyName, babyIdControl
                );

        AlarmManagerWrapper.set(alarmManager, AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeLeftUntilThisNotification, createBroadcastIntent(context, intent));
    }

    /**
     * An id alone does not say which trigger table it came from, so both receiver kinds are
     * cancelled for it.
     */
    private static void clearWithinThread(Context context, AlarmManager alarmManager, Long alarmId, BabyIdControl babyIdControl) {
        Intent intent = StartGeneralNoteAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, intent));

        Intent intentForTimeOfDay = StartGeneralNoteTimeOfDayAlarmBroadcastReceiver.createClearIntent(context, alarmId, babyIdControl);
        alarmManager.cancel(createBroadcastIntent(context, intentForTimeOfDay));
    }

    /**
     * Every alarm, whether set or cancelled, uses this one request code and the flags from
     * NotificationUtil. Alarms are therefore told apart only by the Intent that the receivers'
     * factory methods build.
     */
    private static PendingIntent createBroadcastIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 75692387, intent, NotificationUtil.getAlarmBroadcastFlag());
    }
}
