/*
 * Shows a settings screen that lists sleeping reminders in two sections, duration alarms and
 * time-of-day alarms, inside one LinearLayout. Each section is rebuilt from its DAO and ends with
 * an add row. refreshList clears the container and rebuilds both sections; it runs on every resume
 * and after an add or delete. A delete button stores its row's id in the static triggerId and
 * opens a confirmation dialog. Its yes-handler clears scheduled alarms, deletes the record and
 * resyncs through SleepingAlarmSynchronizer. Adding and deleting depend on the paid check;
 * otherwise the add button is deauthorized and delete starts the upgrade activity.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.sleepings;

import android.app.Activity;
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
import au.com.melridex.android.babyfeeding.client.android.notifications.NewTimeOfDaySleepingNotificationDialog;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.sleepings.TimeOfDaySleepingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class SettingsSleepingsReminderNotificationActivity extends OneScreenDeepActivity {

    /**
     * One shared formatter turns a time-of-day trigger's Date into display text.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    private SleepingNotificationTriggerDao triggerDao;

    private TimeOfDaySleepingNotificationTriggerDao timeOfDaySleepingNotificationTriggerDao;
    private LinearLayout triggersListView;
    /**
     * Set by a delete button just before its confirmation dialog appears, and read by that
     * dialog's yes-handler, so the dialog deletes the row that was last tapped.
     */
    public static Long triggerId;
    /**
     * Replaced with a fresh instance each time the add dialog opens, so earlier choices do not
     * carry over.
     */
    private SettingsSleepingTriggerValues selectedValues;

    private ApplicationPropertiesRegistry applicationPropertiesRegistry;
    private AlarmTitleRowConfigurator alarmTitleRowConfigurator;
    private SkinConfigurator skinConfigurator;

    /**
     * Sets up the DAOs, the title-row configurator, the skin and the list container; the list
     * itself is filled in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_sleeping_notifications);

        setupBanner(getString(R.string.sleepings_reminder_activity_title));

        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);

        triggerDao = new SleepingNotificationTriggerDao(this);
        timeOfDaySleepingNotificationTriggerDao = new TimeOfDaySleepingNotificationTriggerDao(this);
        alarmTitleRowConfigurator = new AlarmTitleRowConfigurator(this);
        skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();
        triggersListView = (LinearLayout) findViewById(R.settings.notification_triggers_list);
    }

    /**
     * The skin is reapplied and the list rebuilt on every resume, so changes made while the screen
     * was hidden appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        skinConfigurator.configure();
        refreshList();
    }

    protected void showAddTimeOfDayDialog() {
        NewTimeOfDaySleepingNotificationDialog newNotificationDialog = new NewTimeOfDaySleepingNotificationDialog(this);
        newNotificationDialog.show();
    }


    /**
     * Posts the rebuild to the UI thread, so callers such as dialog callbacks can call it freely.
     * All rows are removed first, then the duration section is rebuilt, then the time-of-day
     * section, which keeps that order on screen.
     */
    public void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                triggersListView.removeAllViews();
                
                refreshDurationAlarms();
                refreshTimeOfDayAlarms();
            }
        });
    }

    /**
     * Appends the interval title row, one row per stored duration trigger, then an add row that
     * opens the duration dialog.
     */
    private void refreshDurationAlarms() {
        final List<SleepingNotificationTrigger> triggers = triggerDao.getAll();
        alarmTitleRowConfigurator.configureIntervalAlarm(triggersListView);

        // Only the first row shows the label text
        boolean shownLabelText = false;
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        for (int i = 0; i < triggers.size(); i++) {
            final SleepingNotificationTrigger notification = triggers.get(i);
            View notificationRow = getLayoutInflater().inflate(R.layout.sleeping_notification_trigger_adapter_row, null);
            notificationRow.setBackgroundResource(skinConfigFactory.colorRow());
            // The repeat icon is shown for repeating alarms and removed from layout (GONE)
            // otherwise.
            if (notification.isRepeatingAlarm()) {
                ImageView repeatingView = (ImageView)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.is_repeating);
                repeatingView.setVisibility(View.VISIBLE);
            } else {
                ImageView repeatingView = (ImageView)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.is_repeating);
                repeatingView.setVisibility(View.GONE);
            }

            ImageButton delete_button = (ImageButton)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.delete_button);
            delete_button.setImageResource(skinConfigFactory.drawableNotificationDeleteIcon());
            // Captured for the click handler, which needs an Activity to start the upgrade screen.
            final Activity activity = this;
            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The id must be stored before the dialog is created, because the yes-handler
                    // deletes whatever triggerId holds when it is pressed.
                    triggerId = notification.getId();
                    if (applicationPropertiesRegistry.isPaidFor()) {
                        Dialog dialog = onCreateDeleteNotificationDialog();
                        dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });

            TextView in_progress_label_text = (TextView)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.in_progress_label_text);
            if (!shownLabelText) {
                in_progress_label_text.setTextAppearance(this, skinConfigFactory.incidentalLabel());
            } else {
                in_progress_label_text.setVisibility(View.GONE);
            }
            shownLabelText = true;

            TextView milliseconds_text = (TextView)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.milliseconds_text);
            milliseconds_text.setTextAppearance(this, skinConfigFactory.colorTriggerTimeText());

            int hours = notification.getHours();
            int minutesOfTheHour = notification.getMinutesOfTheHour();

            // Builds bold HTML for the duration and leaves out a zero part. For example, 1 hour 30
            // minutes gives bold 1, the hours word, a comma, then bold 30 and the minutes word. 0
            // hours 45 minutes gives only the minutes part.
            String text = "";
            if (hours != 0) {
                text += "<b>" + hours + "</b> " + getResources().getText(
                        R.string.InternationalizableSubstitutionString_hours_long).toString();
            }
            if (hours != 0 && minutesOfTheHour != 0) {
                text += ", ";
            }
            if (minutesOfTheHour != 0) {
                text += "<b>" + minutesOfTheHour + "</b> " + getResources().getText(
                        R.string.InternationalizableSubstitutionString_minutes_long).toString();
            }

            // Html.fromHtml renders the b tags as bold text in the TextView.
            milliseconds_text.setText(Html.fromHtml(text));

            triggersListView.addView(notificationRow);
        }

        // Each section gets its own add row.
        addAddRow(triggersListView, new View.OnClickListener() {
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }
    
    /**
     * Appends the time-of-day title row, one row per stored time-of-day trigger, then an add row
     * that opens the time-of-day dialog.
     */
    private void refreshTimeOfDayAlarms() {
        final List<TimeOfDaySleepingNotification> triggers = timeOfDaySleepingNotificationTriggerDao.getAll();
        alarmTitleRowConfigurator.configureTimeOfDayAlarm(triggersListView);

        // Only the first row uses the "at each day" wording
        boolean shownLabelText = false;
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
        for (int i = 0; i < triggers.size(); i++) {
            final TimeOfDaySleepingNotification notification = triggers.get(i);
            View notificationRow = getLayoutInflater().inflate(R.layout.sleeping_notification_trigger_adapter_row, null);
            notificationRow.setBackgroundResource(skinConfigFactory.colorRow());
            if (notification.isRepeating()) {
                ImageView repeatingView = (ImageView)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.is_repeating);
                repeatingView.setVisibility(View.VISIBLE);
            } else {
                ImageView repeatingView = (ImageView)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.is_repeating);
                repeatingView.setVisibility(View.GONE);
            }

            TextView in_progress_label_text = (TextView)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.in_progress_label_text);
            // Time-of-day rows never show the in-progress label, whatever their position.
            in_progress_label_text.setVisibility(View.GONE);

            ImageButton delete_button = (ImageButton)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.delete_button);
            delete_button.setImageResource(skinConfigFactory.drawableNotificationDeleteIcon());
            final Activity activity = this;
            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Stores the id in the same static field as duration rows; the time-of-day
                    // dialog then deletes it through its own DAO.
                    triggerId = notification.getId();
                    if (applicationPropertiesRegistry.isPaidFor()) {
                        Dialog dialog = onCreateDeleteTimeOfTheDayNotificationDialog();
                        dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });

            TextView milliseconds_text = (TextView)notificationRow.findViewById(R.sleeping_notification_trigger_adapter_row.milliseconds_text);
            milliseconds_text.setTextAppearance(this, skinConfigFactory.colorTriggerTimeText());

            Date time = notification.getTime();
            String formattedTime = FORMATTER.formatTime(time, this);
            
            String text;
            
            if (shownLabelText) {
                String inAddition = "<b>" + formattedTime + "</b>";
                text = inAddition;
            } else {
                String rawAtEachDayString = getString(R.string.start_feeding_activity_at_each_day);
                // MessageFormat puts the formatted time into the resource pattern's first
                // placeholder.
                String atEachDay = MessageFormat.format(rawAtEachDayString, formattedTime);
                text = atEachDay;
            }
            
            shownLabelText = true;

            milliseconds_text.setText(Html.fromHtml(text));

            triggersListView.addView(notificationRow);
        }

        addAddRow(triggersListView, new View.OnClickListener() {
            public void onClick(View v) {
                showAddTimeOfDayDialog();
            }
        });
    }

    /**
     * Inflates the add row and wires its button only when registry reports a paid app; otherwise
     * the button goes to deAuthorize and gets no listener.
     */
    private void addAddRow(LinearLayout parentView, View.OnClickListener onClickListener) {
        View addRow = getLayoutInflater().inflate(R.layout.partial_notification_row_add, null);
        View add_button = addRow.findViewById(R.partial_notification_row_add.add_button);
        if (registry.isPaidFor()) {
            add_button.setOnClickListener(onClickListener);
        } else {
            deAuthorize(add_button);
        }
        parentView.addView(addRow);
    }

    /**
     * Opens the duration dialog with an anonymous subclass whose hooks forward to this activity.
     * After a save the list is rebuilt and then onAdd resyncs the alarms.
     */
    protected void showAddDialog() {

        selectedValues = new SettingsSleepingTriggerValues();

        NewSleepingNotificationDialog newNotificationDialog = new NewSleepingNotificationDialog(this, selectedValues) {

            @Override
            protected void onAdd() {
                SettingsSleepingsReminderNotificationActivity.this.onAdd();
            }

            @Override
            protected void refreshList() {
                SettingsSleepingsReminderNotificationActivity.this.refreshList();
            }

        };
        newNotificationDialog.show();
    }

    /**
     * Builds a non-cancelable confirmation for deleting a duration trigger. The yes button's
     * composite is given, in this order, a handler that clears alarms, deletes triggerId and
     * resyncs; a handler that rebuilds the list; and a closer. The no button only closes the
     * dialog.
     */
    private Dialog onCreateDeleteNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        AlertDialog create = builder.setMessage(
                getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getText(R.string.yes),
                        new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Scheduled alarms are cleared before the record is deleted, and
                                // onDelete then resyncs from the records that remain.
                                SleepingAlarmSynchronizer.clearAllWithinThread(SettingsSleepingsReminderNotificationActivity.this);
                                triggerDao.delete(triggerId);
                                onDelete();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refreshList();
                            }
                        }, new CloseDialogFromDialogOnClickListener())
                )
                .setNegativeButton(getResources().getText(R.string.no),
                        new CloseDialogFromDialogOnClickListener())
                .create();

        return create;
    }

    /**
     * Same confirmation flow as the duration delete, but it removes the record through the
     * time-of-day DAO.
     */
    private Dialog onCreateDeleteTimeOfTheDayNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        AlertDialog create = builder.setMessage(
                getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getText(R.string.yes),
                        new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears all sleeping alarms, not only time-of-day ones, before
                                // the delete; onDelete then reschedules from what remains.
                                SleepingAlarmSynchronizer.clearAllWithinThread(SettingsSleepingsReminderNotificationActivity.this);
                                timeOfDaySleepingNotificationTriggerDao.delete(triggerId);
                                onDelete();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refreshList();
                            }
                        }, new CloseDialogFromDialogOnClickListener())
                )
                .setNegativeButton(getResources().getText(R.string.no),
                        new CloseDialogFromDialogOnClickListener())
                .create();

        return create;
    }
    
    /**
     * Resyncs alarms after a duration trigger is added, so the new trigger gets scheduled.
     */
    protected void onAdd() {
        SleepingAlarmSynchronizer.reSync(this);
    }

    /**
     * Resyncs alarms after a delete, rebuilding the schedule that clearAllWithinThread removed.
     */
    protected void onDelete() {
        SleepingAlarmSynchronizer.reSync(this);
    }

}
