/*
 * Adds a feed-type choice to the shared time-of-day notification dialog and supplies the
 * feeding-specific save, list refresh and alarm resync. The base constructor builds the layout,
 * time button, repeat checkbox and save button first. Only then does this constructor look up the
 * spinner, fill it with the feed types in their defined order and start listening for selections.
 * Each selection is turned from its label back into a feed type on the unsaved notification, which
 * the base save button later passes to doSave.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications;

import android.view.View;
import android.widget.AdapterView;

import au.com.melridex.android.babyfeeding.client.android.SettingsStartFeedingNotificationsActivity;
import au.com.melridex.android.babyfeeding.notifications.feeding.StartFeedAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotificationFeedType;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayFeedingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NewTimeOfDayFeedingNotificationDialog extends NewTimeOfDayNotificationDialog<TimeOfDayFeedingNotification> {

    private final SettingsStartFeedingNotificationsActivity feedingNotificationsActivity;

    private FlattendSpinner<String> feed_type;

    private final TimeOfDayFeedingNotificationTriggerDao triggerDao;

    public NewTimeOfDayFeedingNotificationDialog(SettingsStartFeedingNotificationsActivity activity) {
        super(activity, R.layout.dialog_add_time_of_day_feeding_notification_trigger, new TimeOfDayFeedingNotification());
        feedingNotificationsActivity = activity;

        // This lookup works only because the superclass constructor has already called
        // setContentView with the feeding layout.
        feed_type = (FlattendSpinner<String>) findViewById(R.dialog_add_time_of_day_notification_trigger.feed_type);

        // This is assigned after super returns, and doSave uses it only from the save click, which
        // cannot happen during construction.
        triggerDao = new TimeOfDayFeedingNotificationTriggerDao(feedingNotificationsActivity);

        initializeFeedType();
    }

    private void initializeFeedType() {
        for (TimeOfDayFeedingNotificationFeedType feedType : TimeOfDayFeedingNotificationFeedType.orderedValues()) {
            feed_type.addData(feedType.getLongLabel(feedingNotificationsActivity));
        }

        feed_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String longLabel = parent.getItemAtPosition(position).toString();
                // The label is mapped back against the same activity that produced it in
                // initializeFeedType, so the shown text and the lookup use the same resources.
                TimeOfDayFeedingNotificationFeedType feedType = TimeOfDayFeedingNotificationFeedType.fromLongLabel(longLabel, feedingNotificationsActivity);
                newAndUnsavedNotification.setFeedType(feedType);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, the notification falls back to ANY rather than keeping an
                // earlier feed type.
                newAndUnsavedNotification.setFeedType(TimeOfDayFeedingNotificationFeedType.ANY);
            }
        });
    }

    @Override
    protected void doSave(TimeOfDayFeedingNotification timeOfDayFeedingNotification) {
        triggerDao.save(timeOfDayFeedingNotification);
    }

    @Override
    protected void refreshList() {
        feedingNotificationsActivity.refreshList();
    }

    @Override
    protected void updateAlarmManager() {
        // Runs after the base dialog has saved the trigger and refreshed the list, so feeding
        // alarms are resynced last.
        StartFeedAlarmSynchronizer.reSync(feedingNotificationsActivity);
    }

}
