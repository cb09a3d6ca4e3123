/*
 * Builds a dialog that creates a sleep-duration reminder. The user picks hours and minutes from
 * two spinners and ticks a repeat checkbox. The spinner and checkbox listeners write into the
 * SettingsSleepingTriggerValues object passed in by the caller, and the save handler reads that
 * object back. A successful save stores a SleepingNotificationTrigger, calls the subclass hooks
 * refreshList and then onAdd, shows a confirmation toast and closes the dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.sleepings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.sleepings.SleepingNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Abstract so that the caller decides what happens after a save by implementing refreshList and
 * onAdd.
 */
public abstract class NewSleepingNotificationDialog extends Dialog {

    /**
     * Kept so the spinner setup methods and the save handler can load resource strings and show
     * toasts.
     */
    private Context context;
    private CheckBox repeatingAlarmCheckbox;
    private FlattendSpinner<String> hoursSpinner;
    private FlattendSpinner<String> minutesSpinner;
    /**
     * Shared with the caller, which creates it; every widget listener here writes into it, and the
     * save handler reads from it.
     */
    private final SettingsSleepingTriggerValues selectedValues;

    private SleepingNotificationTriggerDao  sleepingNotificationTriggerDao;

    public NewSleepingNotificationDialog(Activity context, SettingsSleepingTriggerValues selectedValues) {
        super(context, DialogThemeIdUtility.getThemeIdForDialog(context));
        this.context = context;
        this.selectedValues = selectedValues;

        // The no-title feature must be requested before setContentView, because Android does not
        // accept window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_notification_trigger);
        sleepingNotificationTriggerDao = new SleepingNotificationTriggerDao(context);
        SkinConfigurator skinConfigurator = new SkinConfigurator(context, this);
        skinConfigurator.configure();

        // The spinners are looked up before initialization, because each initializer fills and
        // wires the field set here.
        hoursSpinner = (FlattendSpinner<String>) findViewById(R.dialog_add_notification_trigger.hoursSpinner);
        initializeHoursSpinner();
        minutesSpinner = (FlattendSpinner<String>) findViewById(R.dialog_add_notification_trigger.minutesSpiner);
        initializeMinutesSpinner();

        repeatingAlarmCheckbox = (CheckBox) findViewById(R.dialog_add_notification_trigger.repeatingAlarm);
        // Repeat state is recorded only when the box is clicked, so an untouched box leaves
        // whatever value selectedValues already holds.
        repeatingAlarmCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValues.setRepeating(((CheckBox) v).isChecked());
            }
        });

        FlattenedDialogTwoButtons action_buttons = (FlattenedDialogTwoButtons) findViewById(R.dialog_add_trigger.action_buttons);
        action_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Right button saves; the real handler is wrapped in CompositeOnClickListener.
        action_buttons.setOnClickListenerForRight(new CompositeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A zero duration (0 hours, 0 minutes) is refused with a long toast and the dialog
                // stays open so the user can correct it.
                if (selectedValues.getSelectedHour() == 0 && selectedValues.getSelectedMinute() == 0) {
                    Toast toast = Toast.makeText(context, context.getResources().getText(
                            R.string.settingsNotification_invalidDuration).toString(), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // The trigger is built only from selectedValues, not from the widgets, so it
                    // reflects the last values the listeners recorded.
                    SleepingNotificationTrigger trigger = new SleepingNotificationTrigger();
                    trigger.setHoursAndMinutes(selectedValues.getSelectedHour(), selectedValues.getSelectedMinute());
                    trigger.setRepeatingAlarm(selectedValues.isRepeating());
                    sleepingNotificationTriggerDao.create(trigger);

                    // The list is refreshed before onAdd runs, and the dialog is cancelled only
                    // after the confirmation toast.
                    refreshList();

                    onAdd();

                    Toast toast = Toast.makeText(context, context.getResources().getText(
                            R.string.settingsNotification_newTriggerRegistered).toString(), Toast.LENGTH_SHORT);
                    toast.show();

                    cancel();
                }
            }
        }));
    }

    /**
     * Fills the minute spinner with entries 0 to 59, each a number followed by the localized
     * minutes word.
     */
    private void initializeMinutesSpinner() {

        final String minutesString = context.getResources().getText(
                R.string.InternationalizableSubstitutionString_minutes_long).toString();
        int limit = 59;
        for (int i = 0; i <= limit; i++) {
            minutesSpinner.addData(i + " " + minutesString);
        }
        minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                // Recovers the number by stripping the minutes word and trimming, so an entry of 5
                // followed by the word yields 5.
                selectedValues.setSelectedMinute(Integer.valueOf(
                        item.replace(minutesString, "").trim()));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the minute counts as 0, which the save handler treats as part
                // of an invalid zero duration.
                selectedValues.setSelectedMinute(0);
            }

        });

    }

    /**
     * Fills the hour spinner in the same way, with entries numbered 0 through 59 and the localized
     * hours word.
     */
    private void initializeHoursSpinner() {

        final String hoursString = context.getResources().getText(
                R.string.InternationalizableSubstitutionString_hours_long).toString();
        int limit = 59;
        for (int i = 0; i <= limit; i++) {
            hoursSpinner.addData(i + " " + hoursString);
        }
        hoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                // Strips the hours word and trims before parsing, so an entry of 2 followed by the
                // word becomes the integer 2.
                selectedValues.setSelectedHour(Integer.valueOf(
                        item.replace(hoursString, "").trim()));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                selectedValues.setSelectedHour(0);
            }

        });

    }

    /**
     * Called after a trigger is stored, so the caller can redraw its list.
     */
    protected abstract void refreshList();

    /**
     * Called after refreshList once the trigger is stored.
     */
    protected abstract void onAdd();
}
