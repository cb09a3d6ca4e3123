/*
 * Specialises the time-of-day notification dialog for sleeping reminders, supplying the sleeping
 * layout and a fresh sleeping notification. Saved triggers go through the sleeping trigger DAO,
 * after which the owning settings activity's list is refreshed and sleeping alarms are resynced.
 * It adds no controls of its own, so the time and repeat inputs come entirely from the base
 * dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications;

import au.com.melridex.android.babyfeeding.client.android.notifications.sleepings.SettingsSleepingsReminderNotificationActivity;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotificationTriggerDao;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Dialog box used for the customer to set a new time of day trigger
 * for a Sleeping notification.
 */
public class NewTimeOfDaySleepingNotificationDialog extends NewTimeOfDayNotificationDialog<TimeOfDaySleepingNotification> {

    private final SettingsSleepingsReminderNotificationActivity sleepingsReminderNotificationActivity;

    private final TimeOfDaySleepingNotificationTriggerDao triggerDao;

    public NewTimeOfDaySleepingNotificationDialog(SettingsSleepingsReminderNotificationActivity activity) {
        super(activity, R.layout.dialog_add_time_of_day_sleeping_notification_trigger, new TimeOfDaySleepingNotification());
        sleepingsReminderNotificationActivity = activity;

        // This is assigned after super returns, and doSave reads it only when the save button is
        // clicked, which is after construction.
        triggerDao = new TimeOfDaySleepingNotificationTriggerDao(sleepingsReminderNotificationActivity);
    }

    @Override
    protected void doSave(TimeOfDaySleepingNotification timeOfDaySleepingNotification) {
        triggerDao.save(timeOfDaySleepingNotification);
    }

    @Override
    protected void refreshList() {
        sleepingsReminderNotificationActivity.refreshList();
    }

    @Override
    protected void updateAlarmManager() {
        // Following the base save order, this runs after doSave and refreshList.
        SleepingAlarmSynchronizer.reSync(sleepingsReminderNotificationActivity);
    }

}
