/*
 * Shows a dialog for creating a pumping reminder trigger, chosen as a side type, an
 * hours-and-minutes duration and a repeat flag. Spinner and checkbox listeners write each choice
 * into the shared SelectedPumpingTriggerValues, and the right-hand button reads it back to build
 * the trigger. A zero duration is rejected with a toast and the dialog stays open. Otherwise the
 * trigger is persisted through the DAO, the subclass hooks refreshList and then onAdd run, and the
 * dialog closes. The left-hand button only cancels.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.pumpings;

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
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingNotificationTriggersDao;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingNotificationTriggersDaoImpl;
import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingSideTriggerType;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public abstract class NewPumpingNotificationDialog extends Dialog {

    /**
     * Supplied by the caller, so its starting values stand until a widget changes them. The
     * listeners write into it and the save handler reads from it; it is the only link between the
     * widgets and the created trigger.
     */
    private final SelectedPumpingTriggerValues selectedValues;

    private PumpingNotificationTriggersDao dao;

    private FlattendSpinner<String> typeSpinner;
    private FlattendSpinner<String> hoursSpinner;
    private FlattendSpinner<String> minutesSpinner;
    private CheckBox repeatingAlarmCheckbox;
    private Context context;

    public NewPumpingNotificationDialog(final Activity activity, SelectedPumpingTriggerValues selectedValues) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        context = activity;
        this.selectedValues = selectedValues;
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_add_pumping_notification_trigger);
        dao = new PumpingNotificationTriggersDaoImpl(activity);

        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
        skinConfigurator.configure();

        // Every findViewById below depends on the layout set above, so these lookups must stay
        // after setContentView.
        typeSpinner = (FlattendSpinner<String>) findViewById(R.dialog_add_notification_trigger.pumping_type);
        initializeTypeSpinner();

        hoursSpinner = (FlattendSpinner<String>) findViewById(R.dialog_add_notification_trigger.hoursSpinner);
        initializeHoursSpinner();

        minutesSpinner = (FlattendSpinner<String>) findViewById(R.dialog_add_notification_trigger.minutesSpiner);
        initializeMinutesSpinner();

        repeatingAlarmCheckbox = (CheckBox) findViewById(R.dialog_add_notification_trigger.repeatingAlarm);
        // The flag is written only on a click, so the caller's initial repeat value is kept unless
        // the user toggles the box.
        repeatingAlarmCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValues.setRepeatingAlarm(((CheckBox) v).isChecked());
            }
        });

        FlattenedDialogTwoButtons actionButtons = (FlattenedDialogTwoButtons) findViewById(R.dialog_add_trigger.action_buttons);
        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        actionButtons.setOnClickListenerForRight(new CompositeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both parts zero means no duration: the toast shows and the dialog stays open.
                // For example, 0 hours 15 minutes passes this check.
                if (selectedValues.getSelectedHour() == 0 && selectedValues.getSelectedMinute() == 0) {
                    Toast.makeText(
                            activity,
                            activity.getResources().getText(R.string.settingsNotification_invalidDuration).toString(),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The trigger is built from whatever the listeners last stored. It is
                    // persisted before refreshList so the refreshed list already contains it.
                    NewPumpingNotificationDialog.this.dao.create(new PumpingNotificationTrigger(selectedValues.getType(), selectedValues.isRepeatingAlarm(), selectedValues
                            .getSelectedHour(), selectedValues.getSelectedMinute()));
                    refreshList();
                    onAdd();
                    Toast.makeText(
                            activity,
                            activity.getResources().getText(R.string.settingsNotification_newTriggerRegistered).toString(),
                            Toast.LENGTH_SHORT).show();
                    cancel();
                }
            }
        }));
    }

    /**
     * Fills entries from "0 <word>" to "59 <word>", where the word is the localized minutes label.
     */
    private void initializeMinutesSpinner() {
        final String minutesString = context.getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
        for (int i = 0; i <= 59; i++) {
            minutesSpinner.addData(i + " " + minutesString);
        }

        minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                // Recovers the number by stripping the localized label and trimming, so "15
                // minutes" becomes "15 " and then 15. This only parses if the label itself holds
                // no digits.
                selectedValues.setSelectedMinute(Integer.valueOf(item.replace(minutesString, "").trim()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falling back to 0 means that, with a zero hour, saving is refused.
                selectedValues.setSelectedMinute(0);
            }
        });
    }

    private void initializeHoursSpinner() {
        final String hoursString = context.getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
        // Builds the hours entries in the same "<n> <label>" format with 0 to 59, so the listener
        // can parse them the same way as minutes.
        for (int i = 0; i <= 59; i++) {
            hoursSpinner.addData(i + " " + hoursString);
        }

        hoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                selectedValues.setSelectedHour(Integer.valueOf(item.replace(hoursString, "").trim()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedValues.setSelectedHour(0);
            }
        });
    }

    private void initializeTypeSpinner() {
        typeSpinner.addData(PumpingSideTriggerType.LEFT_OR_RIGHT.getDescription(context));
        typeSpinner.addData(PumpingSideTriggerType.LEFT.getDescription(context));
        typeSpinner.addData(PumpingSideTriggerType.RIGHT.getDescription(context));

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                // Maps the shown text back to a type using the same context that produced it, so
                // each type's description must be distinct to round-trip.
                PumpingSideTriggerType fromDescription = PumpingSideTriggerType.fromDescription(item, context);

                selectedValues.setType(fromDescription);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Defaults to LEFT_OR_RIGHT, the first entry added above.
                selectedValues.setType(PumpingSideTriggerType.LEFT_OR_RIGHT);
            }
        });
    }

    /**
     * Called after the trigger is saved and the list refreshed, just before the success toast and
     * closing.
     */
    protected abstract void onAdd();

    /**
     * Called right after the new trigger is persisted, so an implementation can reload and show
     * it.
     */
    protected abstract void refreshList();

}
