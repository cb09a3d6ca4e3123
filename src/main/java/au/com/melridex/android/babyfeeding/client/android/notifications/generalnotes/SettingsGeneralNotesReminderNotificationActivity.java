/*
 * Shows a settings screen listing general-notes reminders of two kinds and lets the user delete
 * them or add new ones. Interval triggers come from GeneralNotesTriggerDao and time-of-day
 * triggers come from TimeOfDayGeneralNotesNotificationTriggerDao. On every resume, refreshList
 * clears one LinearLayout and rebuilds both sections, each as a title row, one row per trigger and
 * a trailing add row. A delete click stores the trigger id in the static triggerId before a
 * confirmation dialog reads it back. Confirming or adding goes through
 * GeneralNotesAlarmSynchronizer and then rebuilds the list.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.generalnotes;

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
import au.com.melridex.android.babyfeeding.client.android.notifications.pumpings.NewTimeOfDayGeneralNotesNotificationDialog;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class SettingsGeneralNotesReminderNotificationActivity extends OneScreenDeepActivity {

    /**
     * Written by a row's delete listener just before the confirmation dialog is shown, and read by
     * that dialog's positive handler to choose what to delete. Being static, it is shared by every
     * instance of this activity.
     */
    public static Long triggerId;

    /**
     * Static and shared, it formats each time-of-day trigger's time for display.
     */
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    /**
     * Replaced with a fresh instance each time showAddDialog runs, and handed to the add dialog.
     */
    private SettingsGeneralNotesTriggerValues selectedValues;
    /**
     * Receives all rows from both sections, interval rows first and time-of-day rows after them,
     * and is emptied at the start of each refreshList.
     */
    private LinearLayout triggersListView;
    private GeneralNotesTriggerDao triggerDao;
    private TimeOfDayGeneralNotesNotificationTriggerDao timeOfDayGeneralNotesNotificationTriggerDao;
    private AlarmTitleRowConfigurator alarmTitleRowConfigurator;
    private SkinConfigurator skinConfigurator;
    private ApplicationPropertiesRegistry applicationPropertiesRegistry;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the view with id notification_triggers_list, looked up at the
        // end of this method.
        setContentView(R.layout.settings_medicine_reminder_notifications);
        setupBanner(getString(R.string.general_notes_reminder_activity_title));

        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        triggerDao = new GeneralNotesTriggerDao(this);
        timeOfDayGeneralNotesNotificationTriggerDao = new TimeOfDayGeneralNotesNotificationTriggerDao(this);
        alarmTitleRowConfigurator = new AlarmTitleRowConfigurator(this);
        skinConfigurator = new SkinConfigurator(this);
        // configure runs here and again on every onResume.
        skinConfigurator.configure();
        triggersListView = (LinearLayout) findViewById(R.settings.notification_triggers_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
        // Rebuilding on every resume means the rows shown always come from the DAOs, not from
        // state kept while the activity was away.
        refreshList();
    }

    protected void showAddTimeOfDayDialog() {
        NewTimeOfDayGeneralNotesNotificationDialog newNotificationDialog = new NewTimeOfDayGeneralNotesNotificationDialog(this);
        newNotificationDialog.show();
    }

    /**
     * Posts the rebuild to the UI thread, so dialog callbacks and other code can call this from
     * any thread. Because the rebuild only adds views, removeAllViews must run first, or every
     * refresh would append a second copy of both sections.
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
     * Appends the interval section: a title row, one row per GeneralNotesNotificationTrigger in
     * the order getAll returns, then an add row that opens showAddDialog. An empty list still
     * yields the title row and the add row.
     */
    private void refreshDurationAlarms() {
        List<GeneralNotesNotificationTrigger> triggers = triggerDao.getAll();

        alarmTitleRowConfigurator.configureIntervalAlarm(triggersListView);
        // Only the first trigger row gets its category wrapped in the explanatory sentence, and
        // later rows show just the bold name.
        boolean shownLabelText = false;

        // The registry field is not declared in this class, and the skin's factory supplies row
        // colours, icon backgrounds and text styles for every row built below.
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        for (int i = 0; i < triggers.size(); i++) {
            final GeneralNotesNotificationTrigger notification = triggers.get(i);

            // Inflated without a parent, and attached to triggersListView only after it has been
            // filled in.
            View notificationRow = getLayoutInflater().inflate(R.layout.general_notes_trigger_adapter_row, null);
            notificationRow.setBackgroundResource(skinConfigFactory.colorRow());

            View iconViewContainer = notificationRow.findViewById(R.general_notes_trigger_adapter_row.type_icon_container);
            iconViewContainer.setBackgroundResource(skinConfigFactory.drawableAlarmScreenIconBackground());

            ImageView repeatingView = (ImageView) notificationRow.findViewById(R.general_notes_trigger_adapter_row.is_repeating);
            if (notification.isRepeating()) {
                repeatingView.setVisibility(View.VISIBLE);
            } else {
                repeatingView.setVisibility(View.GONE);
            }

            ImageButton delete_button = (ImageButton) notificationRow.findViewById(R.general_notes_trigger_adapter_row.delete_button);
            delete_button.setImageResource(skinConfigFactory.drawableNotificationDeleteIcon());
            // Keeps a reference to the activity, because inside the anonymous listener below this
            // refers to the listener.
            final SettingsGeneralNotesReminderNotificationActivity activity = this;

            delete_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Set before the paid check, so triggerId changes even when the upgrade screen
                    // opens instead of the dialog.
                    triggerId = notification.getId();
                    if (applicationPropertiesRegistry.isPaidFor()) {
                        Dialog dialog = onCreateDeleteNotificationDialog();
                        dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });

            TextView milliseconds_text = (TextView) notificationRow.findViewById(R.general_notes_trigger_adapter_row.milliseconds_text);
            milliseconds_text.setTextAppearance(this, skinConfigFactory.colorTriggerTimeText());
            int hours = notification.getHours();
            int minutesOfTheHour = notification.getMinutesOfTheHour();
            // Builds HTML from whole hours and minutes, skipping zero parts. For example, 2 h 30
            // min gives "<b>2</b> hours, <b>30</b> minutes" with the localized words, 1 h 0 min
            // gives only the hours part with no comma, and 0 h 0 min leaves the text empty.
            String text = "";
            if (hours != 0) {
                text += "<b>" + hours + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
            }
            if (hours != 0 && minutesOfTheHour != 0) {
                text += ", ";
            }
            if (minutesOfTheHour != 0) {
                text += "<b>" + minutesOfTheHour + "</b> " + getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
            }

            milliseconds_text.setText(Html.fromHtml(text));

            TextView textView = (TextView) notificationRow.findViewById(R.general_notes_trigger_adapter_row.type_view);
            GeneralNotesCategoryType category = notification.getCategory();
            GeneralNotesSubCategoryType subCategory = notification.getSubCategory();
            String categoryName;
            // A subcategory label, when present, replaces the category label, while colour and
            // icon still come from the category.
            if (subCategory == null) {
                categoryName = category.getLabel(this);
            } else {
                categoryName = subCategory.getLabel(this);
            }
            String categoryText = "<b>" + categoryName + "</b>";

            if (!shownLabelText) {
                String rawString = getString(R.string.general_notes_reminder_activity_after_the_latest_whatever);
                // MessageFormat substitutes the bold category name into the localized template,
                // and the result is still HTML for Html.fromHtml.
                categoryText = MessageFormat.format(rawString, categoryText);
            }
            shownLabelText = true;

            textView.setText(Html.fromHtml(categoryText));
            // Color.parseColor throws IllegalArgumentException if the category's colour string
            // cannot be parsed, so each category must supply a valid colour.
            textView.setTextColor(Color.parseColor(category.getColorString()));

            ImageView iconView = (ImageView) notificationRow.findViewById(R.general_notes_trigger_adapter_row.type_icon);
            iconView.setImageResource(category.getImageResourceWhite());

            triggersListView.addView(notificationRow);
        }

        addAddRow(triggersListView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
    }

    /**
     * Inflates the shared add row and appends it to parentView.
     */
    private void addAddRow(LinearLayout parentView, final View.OnClickListener onClickListener) {
        View addRow = getLayoutInflater().inflate(R.layout.partial_notification_row_add, null);
        View add_button = addRow.findViewById(R.partial_notification_row_add.add_button);
        // Uses the inherited registry, not applicationPropertiesRegistry. When the app is not paid
        // for, the button goes to deAuthorize and the given listener is never attached.
        if (registry.isPaidFor()) {
            add_button.setOnClickListener(onClickListener);
        } else {
            deAuthorize(add_button);
        }
        parentView.addView(addRow);
    }

    /**
     * Appends the time-of-day section after the interval section, with the same structure: a title
     * row, one row per trigger, then an add row that opens showAddTimeOfDayDialog.
     */
    private void refreshTimeOfDayAlarms() {
        List<TimeOfDayGeneralNotesNotification> triggers = timeOfDayGeneralNotesNotificationTriggerDao.getAll();

        alarmTitleRowConfigurator.configureTimeOfDayAlarm(triggersListView);
        boolean shownLabelText = false;

        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        for (int i = 0; i < triggers.size(); i++) {
            final TimeOfDayGeneralNotesNotification notification = triggers.get(i);

            View notificationRow = getLayoutInflater().inflate(R.layout.general_notes_time_of_day_trigger_adapter_row, null);
            notificationRow.setBackgroundResource(skinConfigFactory.colorRow());

            // These lookups use ids from the general_notes_trigger_adapter_row set inside a
            // different layout, so that layout must declare the same ids or the casts and calls
            // below fail.
            View iconViewContainer = notificationRow.findViewById(R.general_notes_trigger_adapter_row.type_icon_container);
            iconViewContainer.setBackgroundResource(skinConfigFactory.drawableAlarmScreenIconBackground());

            ImageView repeatingView = (ImageView) notificationRow.findViewById(R.general_notes_trigger_adapter_row.is_repeating);
            if (notification.isRepeating()) {
                repeatingView.setVisibility(View.VISIBLE);
            } else {
                repeatingView.setVisibility(View.GONE);
            }

            ImageButton delete_button = (ImageButton) notificationRow.findViewById(R.general_notes_trigger_adapter_row.delete_button);
            delete_button.setImageResource(skinConfigFactory.drawableNotificationDeleteIcon());
            final SettingsGeneralNotesReminderNotificationActivity activity = this;

            delete_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // As in the interval section, triggerId is set before the paid check and is
                    // later read by the time-of-day delete dialog.
                    triggerId = notification.getId();
                    if (applicationPropertiesRegistry.isPaidFor()) {
                        Dialog dialog = onCreateDeleteTimeOfDayNotificationDialog();
                        dialog.show();
                    } else {
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }
                }
            });

            TextView milliseconds_text = (TextView) notificationRow.findViewById(R.general_notes_trigger_adapter_row.milliseconds_text);
            milliseconds_text.setTextAppearance(this, skinConfigFactory.colorTriggerTimeText());
            Date time = notification.getTime();
            String formattedTime = FORMATTER.formatTime(time, this);
            String text;

            // The first row's time is substituted into the localized at-each-day template, and
            // later rows show only the bold time. Here it is the time that gets the sentence, not
            // the category as in the interval section.
            if (shownLabelText) {
                text = "<b>" + formattedTime + "</b>";
            } else {
                String rawAtEachDayString = getString(R.string.start_feeding_activity_at_each_day);
                text = MessageFormat.format(rawAtEachDayString, formattedTime);
            }
            shownLabelText = true;

            milliseconds_text.setText(Html.fromHtml(text));

            TextView textView = (TextView) notificationRow.findViewById(R.general_notes_trigger_adapter_row.type_view);

            GeneralNotesCategoryType category = notification.getCategory();
            GeneralNotesSubCategoryType subCategory = notification.getSubCategory();
            String categoryName;
            if (subCategory == null) {
                categoryName = category.getLabel(this);
            } else {
                categoryName = subCategory.getLabel(this);
            }
            // Unlike the interval section, the category name is never wrapped in a sentence here.
            String categoryText = "<b>" + categoryName + "</b>";
            textView.setText(Html.fromHtml(categoryText));
            textView.setTextColor(Color.parseColor(category.getColorString()));

            ImageView iconView = (ImageView) notificationRow.findViewById(R.general_notes_trigger_adapter_row.type_icon);
            iconView.setImageResource(category.getImageResourceWhite());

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
     * Subclasses the add dialog in place, so that its onAdd and refreshList hooks call back into
     * this activity, which resyncs alarms and rebuilds the list.
     */
    protected void showAddDialog() {
        selectedValues = new SettingsGeneralNotesTriggerValues();
        NewGeneralNotesNotificationDialog newNotificationDialog = new NewGeneralNotesNotificationDialog(this, selectedValues) {
            @Override
            protected void onAdd() {
                SettingsGeneralNotesReminderNotificationActivity.this.onAdd();
            }

            @Override
            protected void refreshList() {
                SettingsGeneralNotesReminderNotificationActivity.this.refreshList();
            }
        };

        newNotificationDialog.show();
    }

    /**
     * Builds the confirmation for deleting an interval trigger, using the id stored in triggerId
     * when the row's delete button was clicked.
     */
    private Dialog onCreateDeleteNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        // setCancelable(false) stops back-press or outside taps from dismissing the dialog, so
        // only Yes or No closes it.
        builder.setMessage(
                getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getText(R.string.yes),
                        new CompositeDialogOnClickListener(
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface anInterface,
                                                        int i) {

                                        // Existing alarms are cleared before the row is deleted,
                                        // and onDelete then calls reSync with the trigger gone.
                                        GeneralNotesAlarmSynchronizer.clearAllWithinThread(SettingsGeneralNotesReminderNotificationActivity.this);
                                        triggerDao.delete(triggerId);
                                        onDelete();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface anInterface,
                                                        int i) {
                                        // The second listener combined into the positive button
                                        // rebuilds the list, so the deleted row disappears.
                                        refreshList();
                                    }
                                },
                                new CloseDialogFromDialogOnClickListener()))
                .setNegativeButton(
                        getResources().getText(R.string.no),
                        new CloseDialogFromDialogOnClickListener());

        return builder.create();
    }

    /**
     * Mirrors onCreateDeleteNotificationDialog, but deletes from the time-of-day DAO. triggerId
     * must have been set by a time-of-day row for the right record to be removed.
     */
    private Dialog onCreateDeleteTimeOfDayNotificationDialog() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
        builder.setMessage(
                getResources().getText(R.string.settingsNotification_deleteConfirmation).toString())
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getText(R.string.yes),
                        new CompositeDialogOnClickListener(
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface anInterface,
                                                        int i) {

                                        // As with interval deletion, alarms are cleared first and
                                        // onDelete resyncs afterwards.
                                        GeneralNotesAlarmSynchronizer.clearAllWithinThread(SettingsGeneralNotesReminderNotificationActivity.this);
                                        timeOfDayGeneralNotesNotificationTriggerDao.delete(triggerId);
                                        onDelete();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface anInterface,
                                                        int i) {
                                        refreshList();
                                    }
                                },
                                new CloseDialogFromDialogOnClickListener()))
                .setNegativeButton(
                        getResources().getText(R.string.no),
                        new CloseDialogFromDialogOnClickListener());

        return builder.create();
    }


    /**
     * Called from the add dialog's onAdd hook, and resyncs alarms via
     * GeneralNotesAlarmSynchronizer.reSync. Being protected, a subclass can change what happens
     * after an add.
     */
    protected void onAdd() {
        GeneralNotesAlarmSynchronizer.reSync(this);
    }

    /**
     * Called from both delete dialogs after the DAO delete, and resyncs alarms the same way onAdd
     * does.
     */
    protected void onDelete() {
        GeneralNotesAlarmSynchronizer.reSync(this);
    }

}
