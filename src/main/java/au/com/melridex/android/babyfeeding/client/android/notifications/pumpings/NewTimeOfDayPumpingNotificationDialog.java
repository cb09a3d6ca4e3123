/*
 * Fills in the generic time-of-day reminder dialog for pumping. It supplies its own layout and an
 * empty TimeOfDayPumpingNotification, then implements the parent's hooks. Saving goes through the
 * pumping trigger DAO, the owning activity reloads its list, and pumping alarms are
 * resynchronized.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.pumpings;

import au.com.melridex.android.babyfeeding.client.android.notifications.NewTimeOfDayNotificationDialog;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingsNotificationTriggerDao;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NewTimeOfDayPumpingNotificationDialog extends NewTimeOfDayNotificationDialog<TimeOfDayPumpingNotification> {

    private final SettingsPumpingReminderNotificationsActivity pumpingReminderNotificationsActivity;
    private final TimeOfDayPumpingsNotificationTriggerDao triggerDao;

    public NewTimeOfDayPumpingNotificationDialog(SettingsPumpingReminderNotificationsActivity activity) {
        // Hands the parent this dialog's layout and a new empty pumping notification to fill.
        super(activity, R.layout.dialog_add_time_of_day_pumping_notification_trigger, new TimeOfDayPumpingNotification());
        this.pumpingReminderNotificationsActivity = activity;
        // The DAO is built from the owning activity, the same object later used for refreshing and
        // alarm syncing.
        triggerDao = new TimeOfDayPumpingsNotificationTriggerDao(pumpingReminderNotificationsActivity);
    }

    @Override
    protected void doSave(TimeOfDayPumpingNotification newNotification) {
        triggerDao.save(newNotification);
    }

    @Override
    protected void refreshList() {
        pumpingReminderNotificationsActivity.refreshList();
    }

    @Override
    protected void updateAlarmManager() {
        // Resyncs pumping alarms with the owning activity as context.
        PumpingAlarmSynchronizer.reSync(pumpingReminderNotificationsActivity);
    }

}
