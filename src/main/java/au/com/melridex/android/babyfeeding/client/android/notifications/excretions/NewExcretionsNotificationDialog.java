/*
 * Collects an excretion type, an hour count, a minute count and a repeat flag for a new excretion
 * reminder trigger, and stores it as an ExcretionsNotificationTrigger. The spinners and the
 * checkbox do not keep their own values: each listener writes straight into the shared
 * SettingsExcretionTriggerValues object as the user changes it. The right-hand button reads that
 * object back, rejects a zero duration, and otherwise creates the trigger through the DAO, calls
 * refreshList and then onAdd, shows a toast and closes. Subclasses supply those two hooks.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.excretions;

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
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionNotificationTriggersDao;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionNotificationTriggersDaoImpl;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTriggerType;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public abstract class NewExcretionsNotificationDialog extends Dialog {

    private Context context;

    private ExcretionNotificationTriggersDao dao;
    /**
     * This is the caller's own instance, so every listener below changes the caller's object, and
     * the save button reads whatever it holds at click time.
     */
    private final SettingsExcretionTriggerValues selectedValues;

    private FlattendSpinner<String> typeSpinner;
    private FlattendSpinner<String> hoursSpinner;
    private FlattendSpinner<String> minutesSpinner;

    private CheckBox repeatingAlarmCheckbox;

    /**
     * Called only after a successful create, and after refreshList.
     */
    protected abstract void onAdd();
    protected abstract void refreshList();

    public NewExcretionsNotificationDialog(final Activity activity, final SettingsExcretionTriggerValues selectedValues) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        context = activity;
        this.selectedValues = selectedValues;
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_excretion_notification_trigger);

        dao = new ExcretionNotificationTriggersDaoImpl(activity);

        // The skin is applied after setContentView, so the views it configures already exist.
        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
        skinConfigurator.configure();

        typeSpinner = (FlattendSpinner<String>) findViewById(R.dialog_add_notification_trigger.excretion_type);
        // Each initializer fills the field assigned just above it, so every lookup has to come
        // before its initializer.
        initializeTypeSpinner();

        hoursSpinner = (FlattendSpinner<String>) findViewById(R.dialog_add_notification_trigger.hoursSpinner);
        initializeHoursSpinner();

        minutesSpinner = (FlattendSpinner<String>) findViewById(R.dialog_add_notification_trigger.minutesSpiner);
        initializeMinutesSpinner();

        repeatingAlarmCheckbox = (CheckBox) findViewById(R.dialog_add_notification_trigger.repeatingAlarm);
        repeatingAlarmCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is copied only on click. If the box is never touched, selectedValues
                // keeps the repeating flag it was constructed with.
                selectedValues.setRepeatingAlarm(((CheckBox) view).isChecked());
            }

        });

        FlattenedDialogTwoButtons actionButtons = (FlattenedDialogTwoButtons) findViewById(
                R.dialog_add_trigger.action_buttons);
        // The left button discards the input without saving anything.
        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        actionButtons.setOnClickListenerForRight(new CompositeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a trigger with a zero duration is rejected
                if (selectedValues.getSelectedHour() == 0 && selectedValues.getSelectedMinute() == 0) {
                    CharSequence text = activity.getResources().getText(R.string.settingsNotification_invalidDuration).toString();
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(activity, text, duration);
                    toast.show();
                } else {
                    // The order matters: the trigger is stored before refreshList, so the
                    // refreshed list already includes it; onAdd then runs before the confirmation
                    // toast and the close.
                    dao.create(
                            new ExcretionsNotificationTrigger(
                                    selectedValues.getType(),
                                    selectedValues.isRepeatingAlarm(),
                                    selectedValues.getSelectedHour(),
                                    selectedValues.getSelectedMinute())
                    );
                    refreshList();
                    onAdd();
                    CharSequence text = activity.getResources().getText(R.string.settingsNotification_newTriggerRegistered).toString();
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(activity, text, duration);
                    toast.show();
                    // This runs only after a successful save. On an invalid duration the dialog
                    // stays open so the user can correct it.
                    NewExcretionsNotificationDialog.this.cancel();
                }
            }
        }));
    }

    private void initializeMinutesSpinner() {
        // The same localized word is used to build every item and to strip it off again in the
        // listener, so parsing depends on both matching.
        final String minutesString = context.getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
        for (int i = 0; i <= 59; i++) {
            // For example, i = 5 with a suffix of "minutes" gives "5 minutes"; the listener
            // removes "minutes" and trims to get 5.
            minutesSpinner.addData(i + " " + minutesString);
        }
        minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                selectedValues.setSelectedMinute(
                        Integer.valueOf(selectedItem.replace(minutesString, "").trim()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falling back to 0 means a save is rejected if the hour is also 0.
                selectedValues.setSelectedMinute(0);
            }
        });
    }

    private void initializeHoursSpinner() {
        final String hoursString = context.getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
        // Adds 60 entries, from 0 through 59, each followed by the localized hours word. The
        // listener below parses them the same way the minutes are parsed.
        for (int i = 0; i <= 59; i++) {
            hoursSpinner.addData(i + " " + hoursString);
        }
        hoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                selectedValues.setSelectedHour(
                        Integer.valueOf(selectedItem.replace(hoursString, "").trim()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // A zero fallback here combines with the zero-duration check on save.
                selectedValues.setSelectedHour(0);
            }
        });
    }

    private void initializeTypeSpinner() {
        // Entries are added in the order ANY, PEE, POO, using descriptions for this context. The
        // listener maps the shown text back to the enum with fromDescription, using the same
        // context.
        typeSpinner.addData(ExcretionsTriggerType.ANY.getDescription(context));
        typeSpinner.addData(ExcretionsTriggerType.PEE.getDescription(context));
        typeSpinner.addData(ExcretionsTriggerType.POO.getDescription(context));

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                ExcretionsTriggerType selectedType = ExcretionsTriggerType.fromDescription(selectedItem, context);
                selectedValues.setType(selectedType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the trigger applies to any excretion type.
                selectedValues.setType(ExcretionsTriggerType.ANY);
            }
        });
    }
}
