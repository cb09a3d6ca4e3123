/*
 * Adds a time-of-day excretion reminder on top of the generic NewTimeOfDayNotificationDialog,
 * which receives this layout and a fresh TimeOfDayExcretionNotification as the unsaved
 * notification. The only extra input is a type spinner; its listener writes the chosen type into
 * the inherited newAndUnsavedNotification. The three overridden hooks send persistence to the DAO,
 * the list refresh to the owning settings activity, and alarm rescheduling to
 * ExcretionsAlarmSynchronizer.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.excretions;

import android.view.View;
import android.widget.AdapterView;

import au.com.melridex.android.babyfeeding.client.android.notifications.NewTimeOfDayNotificationDialog;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTimeOfDayTriggerType;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.excretions.TimeOfDayExcretionNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NewTimeOfDayExcretionNotificationDialog extends
                                                     NewTimeOfDayNotificationDialog<TimeOfDayExcretionNotification> {

    /**
     * The concrete activity type is kept because refreshList needs its refreshList method; it also
     * serves as the context for labels, the DAO and resync.
     */
    private final SettingsExcretionsReminderNotificationsActivity excretionReminderNotificationsActivity;
    private final TimeOfDayExcretionNotificationTriggerDao triggerDao;

    private FlattendSpinner<String> type;

    public NewTimeOfDayExcretionNotificationDialog(SettingsExcretionsReminderNotificationsActivity activity) {
        super(activity, R.layout.dialog_add_time_of_day_excretion_notification_trigger,
                new TimeOfDayExcretionNotification()
        );
        excretionReminderNotificationsActivity = activity;
        // This lookup happens after super, which is given the layout id that contains this
        // spinner.
        type = (FlattendSpinner<String>) findViewById(
                R.dialog_add_time_of_day_notification_trigger.type);

        triggerDao = new TimeOfDayExcretionNotificationTriggerDao(excretionReminderNotificationsActivity);
        initializeFeedType();
    }

    private void initializeFeedType() {
        // orderedValues fixes the display order. Labels are localized through the activity, and
        // the same activity is used by fromLabel to map a selection back to the enum.
        for (ExcretionsTimeOfDayTriggerType excretionsTimeOfDayTriggerType : ExcretionsTimeOfDayTriggerType.orderedValues()) {
            type.addData(
                    excretionsTimeOfDayTriggerType.getLabel(excretionReminderNotificationsActivity));
        }

        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                ExcretionsTimeOfDayTriggerType feedType = ExcretionsTimeOfDayTriggerType.fromLabel(
                        selectedItem, excretionReminderNotificationsActivity);
                // The type is set on the shared unsaved notification, which is the object later
                // handed to doSave.
                newAndUnsavedNotification.setType(feedType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the notification falls back to the ANY type.
                newAndUnsavedNotification.setType(ExcretionsTimeOfDayTriggerType.ANY);
            }
        });
    }

    @Override
    protected void doSave(TimeOfDayExcretionNotification notification) {
        // This only persists the notification; refreshing the list and resyncing alarms are
        // separate hooks.
        triggerDao.save(notification);
    }

    @Override
    protected void refreshList() {
        excretionReminderNotificationsActivity.refreshList();
    }

    @Override
    protected void updateAlarmManager() {
        // Recomputes the scheduled alarms from the stored triggers, using the activity as context.
        ExcretionsAlarmSynchronizer.reSync(excretionReminderNotificationsActivity);
    }
}
