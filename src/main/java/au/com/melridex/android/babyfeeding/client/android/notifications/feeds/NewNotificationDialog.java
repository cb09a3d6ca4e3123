/*
 * Presents a dialog for choosing an hour and minute offset plus a repeat flag, and registers a
 * feeding notification trigger of the given type from them. The hour spinner, minute spinner and
 * checkbox listeners write into the shared SelectedValues as the user changes them. The right-hand
 * button reads those values back and rejects a zero duration; otherwise it registers the trigger
 * and calls the subclass hooks refreshList and onAdd before closing.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.feeds;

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
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedingNotificationType;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerRegistry;
import au.com.melridex.android.babyfeeding.notifications.feeding.triggers.FeedingNotificationTriggerRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public abstract class NewNotificationDialog extends Dialog
{
	private Context context;
	
	private CheckBox repeatingAlarmCheckbox;
	private FlattendSpinner<String> minutesSpinner;
	private FlattendSpinner<String> hoursSpinner;
	
	private FeedingNotificationTriggerRegistry feedingNotificationTriggerRegistry;
	
	/**
	 * Holds the current hour, minute and repeat choices; it is the caller's object, so the
	 * caller's instance is what the listeners mutate.
	 */
	private final SelectedValues selectedValues;
	
	public NewNotificationDialog(final Activity activity, final SelectedValues selectedValues, final FeedingNotificationType type)
	{
		super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
		
		this.context = activity;
		this.selectedValues = selectedValues;
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_notification_trigger);
		
		this.feedingNotificationTriggerRegistry = new FeedingNotificationTriggerRegistryImpl(activity);
		
		final SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
		skinConfigurator.configure();
		
		this.hoursSpinner = (FlattendSpinner) findViewById(R.dialog_add_notification_trigger.hoursSpinner);
		initializeHoursSpinner();
		
		this.minutesSpinner = (FlattendSpinner) findViewById(R.dialog_add_notification_trigger.minutesSpiner);
		initializeMinutesSpinner();
		
		this.repeatingAlarmCheckbox = (CheckBox) findViewById(R.dialog_add_notification_trigger.repeatingAlarm);
		this.repeatingAlarmCheckbox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
				selectedValues.setRepeatingAlarm(((CheckBox)v).isChecked());
			}
		});
		
		final FlattenedDialogTwoButtons actionButtons = (FlattenedDialogTwoButtons) findViewById(R.dialog_add_trigger.action_buttons);
		actionButtons.setOnClickListenerForLeft(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cancel();
			}});
		actionButtons.setOnClickListenerForRight(new CompositeOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A trigger needs a nonzero offset: 0 hours 0 minutes shows the invalid-duration
				// message and leaves the dialog open, while 0 hours 15 minutes passes.
				if( (selectedValues.getSelectedHour() == 0) && (selectedValues.getSelectedMinute() == 0) )
				{
					Toast.makeText(activity, activity.getResources().getText(R.string.settingsNotification_invalidDuration).toString(), Toast.LENGTH_LONG).show();
				}
				else
				{
					// The trigger combines the type fixed at construction with the hour, minute
					// and repeat flag last written into selectedValues.
					feedingNotificationTriggerRegistry.register(new FeedingNotificationTrigger(type, selectedValues.getSelectedHour(), selectedValues.getSelectedMinute(), selectedValues.isRepeatingAlarm()));
					// The hooks run only after registration, and cancel comes last so the dialog
					// closes once everything else is done.
					refreshList();
					onAdd();
					Toast.makeText(activity, activity.getResources().getText(R.string.settingsNotification_newTriggerRegistered).toString(), Toast.LENGTH_SHORT).show();
					cancel();
				}
			}}));
	}
	
	private void initializeMinutesSpinner() {
		final String minutesString = context.getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
		
		// Adds 60 labels, 0 through 59, each built as the number, a space and the localised
		// minutes text, so each position equals the number shown.
		for( int i = 0; i <= 59; i ++ )
		{
			minutesSpinner.addData(i + " " + minutesString);
		}
		
		minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				final String value = parent.getItemAtPosition(position).toString();
				// Recovers the number by removing the unit text and trimming the leftover space,
				// so the label built from 15 yields "15" and then 15; any other leftover text
				// makes Integer.valueOf throw NumberFormatException.
				selectedValues.setSelectedMinute(Integer.valueOf(value.replace(minutesString, "").trim()));
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				// No selection falls back to 0, which together with hour 0 makes the add button
				// refuse.
				selectedValues.setSelectedMinute(0);
			}
		});
	}

	private void initializeHoursSpinner() {
		final String hoursString = context.getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
		
		// Hour labels use the same number-space-unit format and 0 to 59 range, and are parsed back
		// the same way.
		for( int i = 0; i <= 59; i ++ )
		{
			hoursSpinner.addData(i + " " + hoursString);
		}
		
		hoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				final String value = parent.getItemAtPosition(position).toString();
				selectedValues.setSelectedHour(Integer.valueOf(value.replace(hoursString, "").trim()));
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				selectedValues.setSelectedHour(0);
			}
		});
	}
	
	/**
	 * Hook for the subclass, invoked after registration and before onAdd.
	 */
	protected abstract void refreshList();
	protected abstract void onAdd();
}
