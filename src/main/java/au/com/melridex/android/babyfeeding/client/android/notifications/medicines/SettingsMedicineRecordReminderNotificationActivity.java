/*
 * Builds a settings screen that lists two kinds of medicine reminders and lets the user add or
 * delete them: interval reminders set as hours and minutes, and time-of-day reminders set as a
 * clock time. Each resume calls refreshList, which on the UI thread empties one container and
 * rebuilds it as an interval section followed by a time-of-day section. Each section has a title
 * row, one row per stored trigger and an add row. A delete button saves its trigger's id in the
 * static triggerId and then opens a confirmation dialog, or the upgrade screen when the app is not
 * paid for. Confirming clears the medicine alarms, deletes the trigger through the matching DAO
 * and resyncs the alarms through onDelete.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.medicines;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsTriggerDaoImpl;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.MedicineRecordsTimeOfDayTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.TimeOfDayMedicineRecordNotification;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class SettingsMedicineRecordReminderNotificationActivity extends OneScreenDeepActivity {

    /**
     * Shared by every instance; used only to format time-of-day trigger times for display.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    /**
     * Set by a delete button just before its confirmation dialog is built, and read when the user
     * confirms. It is static, so the last button pressed decides which trigger is deleted.
     */
    public static Long triggerId;
    /**
     * Container for every row of both sections. Each refresh empties it and adds the rows again.
     */
    private LinearLayout triggersListView;

    private MedicineRecordsTriggerDao triggerDao;
    private MedicineRecordsTimeOfDayTriggerDao timeOfDayTriggerDao;

    private ApplicationPropertiesRegistry applicationPropertiesRegistry;

    private AlarmTitleRowConfigurator alarmTitleRowConfigurator;
    private SkinConfigurator skinConfigurator;

    /**
     * Filled in by the add-interval dialog; showAddDialog replaces it with a fresh instance each
     * time.
     */
    private SettingsMedicineRecordTriggerValues selectedValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_medicine_reminder_notifications);

        setupBanner(getString(R.string.medicine_reminder_activity_title));

        // The DAOs and helpers are created here, before any refresh, because onResume runs after
        // onCreate and reads all of them.
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        triggerDao = new MedicineRecordsTriggerDaoImpl(this);
        timeOfDayTriggerDao = new MedicineRecordsTimeOfDayTriggerDao(this);

        alarmTitleRowConfigurator = new AlarmTitleRowConfigurator(this);

        skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        // Must be found before onResume, because refreshList adds every row to this layout.
        triggersListView = (LinearLayout) findViewById(R.settings.notification_triggers_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skin settings are applied again on each resume, so changes made while the screen was
        // hidden take effect before the list is rebuilt.
        skinConfigurator.configure();

        refreshList();
    }

    protected void showAddTimeOfDayDialog() {
        NewTimeOfDayMedicineRecordNotificationDialog newNotificationDialog = new NewTimeOfDayMedicineRecordNotificationDialog(this);
        newNotificationDialog.show();
    }

    /**
     * Public so the add dialogs can call it after saving. The work is posted to the UI thread, so
     * it can be called from any thread. It removes every view and rebuilds both sections in a
     * fixed order: interval, then time-of-day.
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
     * Adds the interval section: a title row, one row per trigger from triggerDao in the order
     * getAll returns them, then an add row. With no triggers, only the title row and the add row
     * appear.
     */
    private void refreshDurationAlarms() {
        final List<MedicineRecordsNotificationTrigger> triggers = triggerDao.getAll();

        alarmTitleRowConfigurator.configureIntervalAlarm(triggersListView);

        // only the first row carries the descriptive label
        boolean shownLabelText = false;
        for (int i = 0; i < triggers.size(); i++) {
            final MedicineRecordsNotificationTrigger notification = triggers.get(i);
            // Inflated with a null parent, so the row is attached only by the addView call at the
            // end of the loop.
            View notificationRow = getLayoutInflater().inflate(R.layout.medicine_notification_trigger_adapter_row, null);
            notificationRow.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

            ImageView repeatingView = (ImageView) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.is_repeating);
            // The repeat icon is removed from layout with GONE, not just hidden, for one-off
            // triggers.
            if (notification.isRepeating())
                repeatingView.setVisibility(View.VISIBLE);
            else
                repeatingView.setVisibility(View.GONE);

            ImageButton delete_button = (ImageButton) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.delete_button);
            delete_button.setImageResource(registry.skin().getSkinConfigFactory().drawableNotificationDeleteIcon());
            // Captures the activity for the upgrade call, because inside the anonymous listener
            // this refers to the listener.
            final SettingsMedicineRecordReminderNotificationActivity activity = this;
            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the paid check, so the upgrade path also overwrites triggerId.
                    triggerId = notification.getId();
                    if (applicationPropertiesRegistry.isPaidFor()) {
                        Dialog dialog = onCreateDeleteNotificationDialog();
                        dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });

            TextView milliseconds_text = (TextView) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.milliseconds_text);
            milliseconds_text.setTextAppearance(this, registry.skin().getSkinConfigFactory().colorTriggerTimeText());
            int hours = notification.getHours();
            int minutesOfTheHour = notification.getMinutesOfTheHour();
            // Builds the delay as HTML with each number in bold. For example, hours 1 and minutes
            // 30 give the bold 1, the hours word, a comma, then the bold 30 and the minutes word.
            // Hours 2 and minutes 0 give only the hours part with no comma, and both zero leave
            // the text empty.
            String text="";
            if (hours!=0) {
                text=text + "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
            }
            // The separator goes in only when both parts are present, so no comma is left
            // dangling.
            if ((hours!=0) && (minutesOfTheHour!=0)) {
                text=text+", ";
            }
            if (minutesOfTheHour!=0) {
                text=text+"<b>" + minutesOfTheHour + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
            }

            milliseconds_text.setText(Html.fromHtml(text));

            ImageView iconView = (ImageView) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.type_icon);
            iconView.setImageBitmap(notification.getMedicine().getBitmap(this));

            TextView textView = (TextView) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.type_view);

            Medicine medicine = notification.getMedicine();
            String medicineName = medicine.getName();
            String typeText = "<b>" + medicineName + "</b>";
            // Only the first row in the list puts the bold medicine name into the longer
            // descriptive string, as argument {0} of MessageFormat. Later rows show just the bold
            // name.
            if (!shownLabelText) {
                String rawString = getString(R.string.medicine_reminder_activity_after_the_latest_whatever);
                typeText = MessageFormat.format(rawString, typeText);
            }
            shownLabelText = true;
            textView.setText(Html.fromHtml(typeText));
            // Color.parseColor throws IllegalArgumentException when the code is not a color string
            // it can parse, so each stored medicine needs a valid color code.
            textView.setTextColor(Color.parseColor(medicine.getColorCode()));

            triggersListView.addView(notificationRow);
        }

        // The add row goes last in the section, below every trigger row, and opens the interval
        // dialog.
        addAddRow(triggersListView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
    }

    /**
     * Builds the time-of-day section the same way as the interval section, using
     * timeOfDayTriggerDao and the time-of-day delete dialog.
     */
    private void refreshTimeOfDayAlarms() {
        final List<TimeOfDayMedicineRecordNotification> triggers = timeOfDayTriggerDao.getAll();

        alarmTitleRowConfigurator.configureTimeOfDayAlarm(triggersListView);

        // Here the first row's descriptive string wraps the formatted time as argument {0}, not
        // the medicine name. Later rows show just the bold time.
        boolean shownLabelText = false;
        for (int i = 0; i < triggers.size(); i++) {
            final TimeOfDayMedicineRecordNotification notification = triggers.get(i);
            View notificationRow = getLayoutInflater().inflate(R.layout.medicine_time_of_day_notification_trigger_adapter_row, null);
            notificationRow.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRow());

            ImageView repeatingView = (ImageView) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.is_repeating);
            if (notification.isRepeating())
                repeatingView.setVisibility(View.VISIBLE);
            else
                repeatingView.setVisibility(View.GONE);

            ImageButton delete_button = (ImageButton) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.delete_button);
            delete_button.setImageResource(registry.skin().getSkinConfigFactory().drawableNotificationDeleteIcon());
            final SettingsMedicineRecordReminderNotificationActivity activity = this;
            delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    triggerId = notification.getId();
                    if (applicationPropertiesRegistry.isPaidFor()) {
                        Dialog dialog = onCreateDeleteTimeOfDayNotificationDialog();
                        dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });

            TextView milliseconds_text = (TextView) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.milliseconds_text);
            milliseconds_text.setTextAppearance(this, registry.skin().getSkinConfigFactory().colorTriggerTimeText());

            Date time = notification.getTime();
            // The formatter is given the activity as well as the time, so the output can depend on
            // the context passed in.
            String formattedTime = FORMATTER.formatTime(time, this);

            String text;
            if (shownLabelText) {
                text = "<b>" + formattedTime + "</b>";
            } else {
                String rawAtEachDayString = getString(R.string.start_feeding_activity_at_each_day);
                text = MessageFormat.format(rawAtEachDayString, formattedTime);
            }

            shownLabelText = true;
            milliseconds_text.setText(Html.fromHtml(text));

            ImageView iconView = (ImageView) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.type_icon);
            iconView.setImageBitmap(notification.getMedicine().getBitmap(this));

            TextView textView = (TextView) notificationRow.findViewById(R.medicine_notification_trigger_adapter_row.type_view);

            Medicine medicine = notification.getMedicine();
            String medicineName = medicine.getName();
            String typeText = "<b>" + medicineName + "</b>";
            // The medicine name is always shown plain bold in this section, because the label text
            // went into the time field.
            textView.setText(Html.fromHtml(typeText));
            textView.setTextColor(Color.parseColor(medicine.getColorCode()));

            triggersListView.addView(notificationRow);
        }

        addAddRow(triggersListView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddTimeOfDayDialog();
            }
        });
    }

    /**
     * Adds an add button row to the given parent. When registry reports the app as not paid for,
     * the button gets no click listener and is passed to deAuthorize instead.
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
     * Opens the add-interval dialog over a fresh value holder. Its onAdd and refreshList hooks are
     * routed to this activity's methods, so saving resyncs the alarms and rebuilds the list.
     */
    protected void showAddDialog() {
        selectedValues = new SettingsMedicineRecordTriggerValues();
        NewMedicineRecordNotificationDialog newNotificationDialog = new NewMedicineRecordNotificationDialog(this, selectedValues) {
            @Override
            protected void onAdd() {
                SettingsMedicineRecordReminderNotificationActivity.this.onAdd();
            }

            @Override
            protected void refreshList() {
                SettingsMedicineRecordReminderNotificationActivity.this.refreshList();
            }
        };
        newNotificationDialog.show();
    }

    /**
     * Confirmation for deleting an interval trigger. It cannot be dismissed by cancelling; "yes"
     * runs the delete listener, a list refresh and a close listener, all wrapped in one composite
     * listener, and "no" only closes the dialog.
     */
    private Dialog onCreateDeleteNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        builder.setMessage(getResources().getText(R.string.settingsNotification_deleteConfirmation).toString()).setCancelable(false).setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Alarms are cleared before the row is deleted; onDelete then resyncs them from
                // the triggers that remain.
                MedicineRecordsAlarmSynchronizer.clearAllWithinThread(SettingsMedicineRecordReminderNotificationActivity.this);
                // Deletes whichever trigger id was saved last, not a value captured when the
                // dialog was built.
                triggerDao.delete(triggerId);
                onDelete();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Rebuilds the list so the deleted trigger's row goes away.
                refreshList();
            }
        }, new CloseDialogFromDialogOnClickListener())).setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        return builder.create();
    }

    /**
     * Same as the interval delete dialog, except that it deletes through timeOfDayTriggerDao. Both
     * dialogs share triggerId.
     */
    private Dialog onCreateDeleteTimeOfDayNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        builder.setMessage(getResources().getText(R.string.settingsNotification_deleteConfirmation).toString()).setCancelable(false).setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                MedicineRecordsAlarmSynchronizer.clearAllWithinThread(SettingsMedicineRecordReminderNotificationActivity.this);
                timeOfDayTriggerDao.delete(triggerId);
                onDelete();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                refreshList();
            }
        }, new CloseDialogFromDialogOnClickListener())).setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        return builder.create();
    }

    /**
     * Runs after an interval trigger is saved from the add dialog, so the scheduled alarms match
     * the stored triggers.
     */
    protected void onAdd() {
        MedicineRecordsAlarmSynchronizer.reSync(this);
    }

    /**
     * Runs after either kind of trigger is deleted. It resyncs after clearAllWithinThread, so the
     * alarms are set up again from what is stored.
     */
    protected void onDelete() {
        MedicineRecordsAlarmSynchronizer.reSync(this);
    }

}
