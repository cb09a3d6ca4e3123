/*
 * Builds the pumping reminder settings screen as one vertical list. The list holds interval
 * reminders (after the latest left, right or any pump) and then time-of-day reminders, each
 * section opened by a title row and closed by an add row. onCreate creates the DAOs and finds the
 * list container; onResume reapplies the skin and rebuilds the list from the DAOs. A delete button
 * stores its row's id in the static triggerId, and the confirmation dialog reads it when the user
 * answers yes. Adding or deleting re-syncs the pumping alarms through PumpingAlarmSynchronizer,
 * and both actions depend on a paid-for check.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.pumpings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.notifications.AlarmTitleRowConfigurator;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingNotificationTriggersDao;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingNotificationTriggersDaoImpl;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.pumpings.TimeOfDayPumpingsNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class SettingsPumpingReminderNotificationsActivity extends OneScreenDeepActivity {

    /**
     * Shared by every instance; used only to format the clock time shown on time-of-day rows.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    private ApplicationPropertiesRegistry applicationPropertiesRegistry;
    private PumpingNotificationTriggersDao pumpingNotificationTriggersDao;
    private TimeOfDayPumpingsNotificationTriggerDao timeOfDayPumpingsNotificationTriggerDao;
    private LinearLayout triggersListView;
    private AlarmTitleRowConfigurator alarmTitleRowConfigurator;
    private SkinConfigurator skinConfigurator;
    /**
     * Written by a delete button just before its dialog is shown and read by that dialog's yes
     * handler. Both kinds of trigger share it, and being static it is shared across instances of
     * this activity.
     */
    public static Long triggerId;
    /**
     * Replaced with a fresh holder each time the interval add dialog opens, and handed to that
     * dialog.
     */
    private SelectedPumpingTriggerValues selectedValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_pumping_reminder_notifications);

        setupBanner(getString(R.string.pumpings_reminder_activity_title));

        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        pumpingNotificationTriggersDao = new PumpingNotificationTriggersDaoImpl(this);
        timeOfDayPumpingsNotificationTriggerDao = new TimeOfDayPumpingsNotificationTriggerDao(this);
        alarmTitleRowConfigurator = new AlarmTitleRowConfigurator(this);
        skinConfigurator = new SkinConfigurator(this);
        // Applied here and again in onResume, so the skin is reapplied whenever the screen returns
        // to the foreground.
        skinConfigurator.configure();

        // Every row of both sections, including the title and add rows, is added to this
        // container.
        triggersListView = (LinearLayout) findViewById(R.settings.notification_triggers_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
        // Rebuilding on every resume makes the list reflect changes made while another screen was
        // in front.
        refreshList();
    }

    /**
     * Unlike the interval dialog, this one gets only the activity and no selected-values holder.
     */
    protected void showAddTimeOfDayDialog() {
        NewTimeOfDayPumpingNotificationDialog newNotificationDialog = new NewTimeOfDayPumpingNotificationDialog(this);
        newNotificationDialog.show();
    }

    /**
     * Dialog callbacks call this too. runOnUiThread runs the block at once on the UI thread and
     * posts it from any other thread. The list is cleared first, then the interval section and the
     * time-of-day section are appended in that order.
     */
    public void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                triggersListView.removeAllViews();

                refreshDurationAlarms();
                refreshTimeOfTheDayAlarms();
            }
        });
    }

    /**
     * Appends a title row, one row per interval trigger in DAO order, and then an add row; with no
     * triggers it adds just the title and add rows.
     */
    private void refreshDurationAlarms() {
        final List<PumpingNotificationTrigger> triggers = pumpingNotificationTriggersDao.getAll();

        alarmTitleRowConfigurator.configureIntervalAlarm(triggersListView);
        final SkinConfigFactory skinFactory = registry.skin().getSkinConfigFactory();

        for (int i = 0; i < triggers.size(); i++) {
            final PumpingNotificationTrigger trigger = triggers.get(i);
            // Inflated with a null parent, so the row root's own layout parameters are not applied
            // until addView gives it the container's defaults.
            View childView = getLayoutInflater().inflate(R.layout.pumping_notification_trigger_adapter_row, null);
            childView.setBackgroundResource(skinFactory.colorRow());

            ImageView iconViewContainer = (ImageView) childView.findViewById(R.pumping_notification_trigger_adapter_row.icon);

            // LEFT and RIGHT get their own icons; any other type gets the combined left-and-right
            // icon.
            switch (trigger.getType()) {
                case LEFT:
                    iconViewContainer.setImageResource(R.drawable.alarms_icon_pumping_left);
                    break;
                case RIGHT:
                    iconViewContainer.setImageResource(R.drawable.alarms_icon_pumping_right);
                    break;
                default:
                    iconViewContainer.setImageResource(R.drawable.alarms_icon_pumping_left_and_right);
                    break;
            }

            ImageView repeatingView = (ImageView) childView.findViewById(R.pumping_notification_trigger_adapter_row.is_repeating);
            // GONE rather than INVISIBLE, so a non-repeating row leaves no gap where the indicator
            // would be.
            if (trigger.isRepeating()) {
                repeatingView.setVisibility(View.VISIBLE);
            } else {
                repeatingView.setVisibility(View.GONE);
            }

            ImageButton delete_button = (ImageButton) childView.findViewById(R.pumping_notification_trigger_adapter_row.delete_button);
            delete_button.setImageResource(skinFactory.drawableNotificationDeleteIcon());

            // Captured because inside the anonymous listener below, this refers to the listener,
            // not the activity.
            final SettingsPumpingReminderNotificationsActivity activity = this;

            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be set before the dialog is created, because the yes handler deletes
                    // whatever id this field holds when it runs.
                    triggerId = trigger.getId();
                    if (applicationPropertiesRegistry.isPaidFor()) {
                        Dialog dialog = onCreateDeleteNotificationDialog();
                        dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });

            TextView timeTextView = (TextView) childView.findViewById(R.pumping_notification_trigger_adapter_row.milliseconds_text);
            timeTextView.setTextAppearance(this, skinFactory.colorTriggerTimeText());

            // For 1 hour 30 minutes the text becomes "<b>1</b> " plus the long hours word, ", ",
            // then "<b>30</b> " plus the long minutes word. For 0 hours 45 minutes only the
            // minutes part is built, and for 0 and 0 the text stays empty.
            int hours = trigger.getHours();
            int minutes = trigger.getMinutesOfTheHour();

            String timeText = "";

            if (hours != 0) {
                timeText += "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
            }

            if (hours != 0 && minutes != 0) {
                timeText += ", ";
            }

            if (minutes != 0) {
                timeText += "<b>" + minutes + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
            }

            timeTextView.setText(Html.fromHtml(timeText));

            TextView typeTextView = (TextView) childView.findViewById(R.pumping_notification_trigger_adapter_row.type_view);
            String textToShow;

            // The label text and style follow the type; the default case takes its style from the
            // skin instead of a fixed pumping style.
            switch (trigger.getType()) {
                case LEFT:
                    textToShow = getString(R.string.pumpings_reminder_activity_after_latest_left_pump);
                    typeTextView.setTextAppearance(this, R.style.alarms_pumping_left_label);
                    break;
                case RIGHT:
                    textToShow = getString(R.string.pumpings_reminder_activity_after_latest_right_pump);
                    typeTextView.setTextAppearance(this, R.style.alarms_pumping_right_label);
                    break;
                default:
                    textToShow = getString(R.string.pumpings_reminder_activity_after_latest_pump);
                    typeTextView.setTextAppearance(this, skinFactory.formLabel());
            }

            typeTextView.setText(textToShow);

            triggersListView.addView(childView);
        }

        // The interval section's add row opens the interval add dialog.
        addAddRow(triggersListView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }

    /**
     * Builds the time-of-day section the same way as the interval one: title row, one row per
     * trigger, then add row.
     */
    private void refreshTimeOfTheDayAlarms() {
        final List<TimeOfDayPumpingNotification> timeOfDayTriggers = timeOfDayPumpingsNotificationTriggerDao.getAll();

        alarmTitleRowConfigurator.configureTimeOfDayAlarm(triggersListView);
        // Only the first time-of-day row carries the longer label; the flag is cleared after each
        // row is built.
        boolean isFirst = true;
        final SkinConfigFactory skinFactory = registry.skin().getSkinConfigFactory();

        for (int i = 0; i < timeOfDayTriggers.size(); i++) {
            final TimeOfDayPumpingNotification trigger = timeOfDayTriggers.get(i);

            View childView = getLayoutInflater().inflate(R.layout.pumping_time_of_the_day_notification_trigger_adapter_row, null);
            childView.setBackgroundResource(skinFactory.colorRow());

            // Looked up with the interval row's ids, so the time-of-day row layout has to define
            // the same ids.
            ImageView iconViewContainer = (ImageView) childView.findViewById(R.pumping_notification_trigger_adapter_row.icon);

            switch (trigger.getType()) {
                case LEFT:
                    iconViewContainer.setImageResource(R.drawable.alarms_icon_pumping_left);
                    break;
                case RIGHT:
                    iconViewContainer.setImageResource(R.drawable.alarms_icon_pumping_right);
                    break;
                default:
                    iconViewContainer.setImageResource(R.drawable.alarms_icon_pumping_left_and_right);
                    break;
            }

            ImageView repeatingView = (ImageView) childView.findViewById(R.pumping_notification_trigger_adapter_row.is_repeating);
            if (trigger.isRepeating()) {
                repeatingView.setVisibility(View.VISIBLE);
            } else {
                repeatingView.setVisibility(View.GONE);
            }

            ImageButton delete_button = (ImageButton) childView.findViewById(R.pumping_notification_trigger_adapter_row.delete_button);
            delete_button.setImageResource(skinFactory.drawableNotificationDeleteIcon());

            final SettingsPumpingReminderNotificationsActivity activity = this;

            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerId = trigger.getId();
                    if (applicationPropertiesRegistry.isPaidFor()) {
                        Dialog dialog = onCreateDeleteTimeOfDayNotificationDialog();
                        dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });

            TextView timeTextView = (TextView) childView.findViewById(R.pumping_notification_trigger_adapter_row.milliseconds_text);
            timeTextView.setTextAppearance(this, skinFactory.colorTriggerTimeText());

            Date time = trigger.getTime();
            // The trigger's Date is turned into a display time by the shared formatter, which also
            // receives this activity as its context.
            String timeFormatted = FORMATTER.formatTime(time, this);
            String timeLabel;

            // only the first row carries the full "each day" label, later rows show just the time
            if (!isFirst) {
                timeLabel =
                        "<b>" +
                        timeFormatted +
                        "</b>";
            } else {
                // The formatted time is the only argument to MessageFormat, so it fills
                // placeholder {0} of this string resource.
                String everyDayRaw = getString(R.string.start_feeding_activity_at_each_day);
                timeLabel = MessageFormat.format(everyDayRaw, timeFormatted);
            }

            isFirst = false;

            timeTextView.setText(Html.fromHtml(timeLabel));

            triggersListView.addView(childView);
        }

        // The time-of-day add row opens the time-of-day dialog instead.
        addAddRow(triggersListView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTimeOfDayDialog();
            }
        });

    }

    /**
     * The add button is wired only when the inherited registry reports a paid-for app; otherwise
     * deAuthorize is applied to it. Either way the row is appended at the end of the given list.
     */
    private void addAddRow(LinearLayout triggersListView, View.OnClickListener onClickListener) {
        View addRow = getLayoutInflater().inflate(R.layout.partial_notification_row_add, null);
        View button = addRow.findViewById(R.partial_notification_row_add.add_button);

        if (registry.isPaidFor()) {
            button.setOnClickListener(onClickListener);
        } else {
            deAuthorize(button);
        }

        triggersListView.addView(addRow);
    }

    /**
     * The anonymous subclass routes the dialog's onAdd and refreshList back to this activity, so
     * an added trigger re-syncs the alarms and rebuilds the list.
     */
    protected void showAddDialog() {
        selectedValues = new SelectedPumpingTriggerValues();
        NewPumpingNotificationDialog newNotificationDialog = new NewPumpingNotificationDialog(this, selectedValues) {
            @Override
            protected void onAdd() {
                SettingsPumpingReminderNotificationsActivity.this.onAdd();
            }

            @Override
            protected void refreshList() {
                SettingsPumpingReminderNotificationsActivity.this.refreshList();
            }
        };

        newNotificationDialog.show();
    }

    /**
     * The yes button gets a composite of three listeners, passed in this order: clear alarms,
     * delete by triggerId and re-sync; rebuild the list; close the dialog. The dialog is not
     * cancelable, so it can only be closed through yes or no.
     */
    private Dialog onCreateDeleteNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        String deleteConfirmationText = getResources().getText(R.string.settingsNotification_deleteConfirmation).toString();
        builder.setMessage(deleteConfirmationText).setCancelable(false).setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Every pumping alarm is cleared before the trigger row is deleted, and onDelete
                // then calls reSync.
                PumpingAlarmSynchronizer.clearAllWithinThread(SettingsPumpingReminderNotificationsActivity.this);
                pumpingNotificationTriggersDao.delete(triggerId);
                onDelete();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                refreshList();
            }
        }, new CloseDialogFromDialogOnClickListener()))
               .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        return builder.create();
    }

    /**
     * Same as the interval delete dialog, but it deletes triggerId from the time-of-day DAO.
     */
    private Dialog onCreateDeleteTimeOfDayNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        String deleteConfirmationText = getResources().getText(R.string.settingsNotification_deleteConfirmation).toString();
        builder.setMessage(deleteConfirmationText).setCancelable(false).setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                PumpingAlarmSynchronizer.clearAllWithinThread(SettingsPumpingReminderNotificationsActivity.this);
                timeOfDayPumpingsNotificationTriggerDao.delete(triggerId);
                onDelete();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                refreshList();
            }
        }, new CloseDialogFromDialogOnClickListener()))
               .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        return builder.create();
    }

    /**
     * Called by the add dialog after a trigger is added; protected, so a subclass can replace what
     * happens after an add.
     */
    protected void onAdd() {
        PumpingAlarmSynchronizer.reSync(this);
    }

    /**
     * Called by both delete dialogs after the delete, so removals also lead to a reSync.
     */
    protected void onDelete() {
        PumpingAlarmSynchronizer.reSync(this);
    }

}
