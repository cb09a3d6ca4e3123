/*
 * Presents a dialog for building a general-notes notification trigger from a category, an optional
 * sub-category, an hour and minute offset and a repeat flag, and saves it through
 * GeneralNotesTriggerDao. The hour, minute and checkbox listeners write into the shared
 * SettingsGeneralNotesTriggerValues. The category and sub-category spinners instead write straight
 * into one GeneralNotesNotificationTrigger created with the dialog. Both lists are prepared on
 * background threads that pass their view work to the activity's UI thread, and choosing a
 * category reloads the sub-category list. The right-hand button validates the input, copies the
 * time values onto the trigger, saves it and then calls the subclass hooks refreshList and onAdd.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.generalnotes;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.generalnotes.SelectACategoryRowAdapter;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.SelectASubCategoryRowAdapter;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class NewGeneralNotesNotificationDialog extends Dialog
{
	private Activity activity;
	
	private FlattendSpinner categorySpinner;
	private FlattendSpinner<String> minutesSpinner;
	private FlattendSpinner<String> hoursSpinner;
	private CheckBox repeatingAlarmCheckbox;
	
	private final SettingsGeneralNotesTriggerValues selectedValues;
	
	private GeneralNotesTriggerDao generalNotesTriggerDao;
	
	/**
	 * The one trigger object the dialog fills in: category and sub-category are set as the user
	 * picks them, while time and repeat are set only when saving.
	 */
	private final GeneralNotesNotificationTrigger generalNotesNotificationTrigger;
	
	public NewGeneralNotesNotificationDialog(final Activity activity, final SettingsGeneralNotesTriggerValues selectedValues)
	{
		super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
		
		this.activity = activity;
		this.selectedValues = selectedValues;
		
		// Must precede setContentView, as Android rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_add_general_notes_notification_trigger);
		
		final SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
		skinConfigurator.configure();
		
		generalNotesTriggerDao = new GeneralNotesTriggerDao(activity);
		
		generalNotesNotificationTrigger = new GeneralNotesNotificationTrigger();
		
		categorySpinner = (FlattendSpinner) findViewById(R.dialog_add_notification_trigger.category_type);
		// Its background thread sets the default category on the trigger, which both the save
		// check and the initial sub-category visibility read.
		initializeCategoryList();
		
		hoursSpinner = (FlattendSpinner) findViewById(R.dialog_add_notification_trigger.hoursSpinner);
		initializeHoursSpinner();
		
		minutesSpinner = (FlattendSpinner) findViewById(R.dialog_add_notification_trigger.minutesSpiner);
		initializeMinutesSpinner();
		
		repeatingAlarmCheckbox = (CheckBox) findViewById(R.dialog_add_notification_trigger.repeatingAlarm);
		repeatingAlarmCheckbox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
				selectedValues.setRepeating(((CheckBox)v).isChecked());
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
				// The checks run in order. A 0 hour 0 minute duration is refused first. Next, a
				// category that supports sub-categories is refused while its sub-category is still
				// null. Only when both checks pass is anything saved.
				if( (selectedValues.getSelectedHour() == 0) && (selectedValues.getSelectedMinute() == 0) )
				{
					Toast.makeText(activity, activity.getResources().getText(R.string.settingsNotification_invalidDuration).toString(), Toast.LENGTH_LONG).show();
				}
				
				else if (generalNotesNotificationTrigger.getCategory().isSubCategorySupported() && generalNotesNotificationTrigger.getSubCategory() == null)
				{
					Toast.makeText(activity, "You must select a sub-category", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Time and repeat are copied onto the trigger only here, since the listeners
					// write them to selectedValues and never to the trigger.
					generalNotesNotificationTrigger.setHoursAndMinutes(selectedValues.getSelectedHour(), selectedValues.getSelectedMinute());
					generalNotesNotificationTrigger.setRepeating(selectedValues.isRepeating());

					// The trigger is stored before the hooks and the confirmation toast run, and
					// cancel comes last to close the dialog.
					generalNotesTriggerDao.create(generalNotesNotificationTrigger);
					
					refreshList();
					onAdd();
					Toast.makeText(activity, activity.getResources().getText(R.string.settingsNotification_newTriggerRegistered).toString(), Toast.LENGTH_SHORT).show();
					cancel();
				}
			}}));
	}
	
	private void initializeMinutesSpinner() {
		final String minutesString = activity.getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
		
		// Adds 60 labels, 0 to 59, each formatted as number, space and localised unit. The
		// listener strips the unit and trims to get the integer back, so the label built from 7
		// gives 7.
		for( int i = 0; i <= 59; i ++ )
		{
			minutesSpinner.addData(i + " " + minutesString);
		}
		
		minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				final String value = parent.getItemAtPosition(position).toString();
				selectedValues.setSelectedMinute(Integer.valueOf(value.replace(minutesString, "").trim()));
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				// No selection means 0, which with hour 0 blocks saving.
				selectedValues.setSelectedMinute(0);
			}
		});
	}

	private void initializeHoursSpinner() {
		final String hoursString = activity.getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
		
		// Hours reuse the same label format and 0 to 59 range as minutes.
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
	
	private void initializeCategoryList() {
		// The default category is set on the trigger from this worker thread. The adapter and
		// spinner are touched only inside runOnUiThread, because views must be changed on the UI
		// thread.
		new Thread()
		{
			public void run() {
				final GeneralNotesCategoryType defaultCategory = GeneralNotesCategoryType.getDefault();
				generalNotesNotificationTrigger.setCategory(defaultCategory);
				
				activity.runOnUiThread(new Runnable(){
					public void run() {
						final List<GeneralNotesCategoryType> categories = new ArrayList<GeneralNotesCategoryType>(Arrays.asList(GeneralNotesCategoryType.values()));
						// The adapter receives the default category as its initial selection, and
						// the listener below keeps it current through setSelectedCategory.
						final SelectACategoryRowAdapter adapter = new SelectACategoryRowAdapter(NewGeneralNotesNotificationDialog.this.activity, categories, defaultCategory);
						categorySpinner.setAdapter(adapter);
						categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
						{
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
							{
								final GeneralNotesCategoryType categoryType =(GeneralNotesCategoryType) parent.getItemAtPosition(position);
								adapter.setSelectedCategory(categoryType);
								generalNotesNotificationTrigger.setCategory(categoryType);
								// Switching category clears any earlier sub-category before the
								// list is rebuilt, so the save check sees null until the user
								// picks from the new list.
								generalNotesNotificationTrigger.setSubCategory(null);
								initializeSubCategoryList();
							}
		
							public void onNothingSelected(AdapterView<?> parent)
							{
							}
						});
						
						// Visibility here reflects only the default category; later category
						// changes adjust it in initializeSubCategoryList.
						final FlattendSpinner subCategorySpinner = getSubCategorySpinner();
						if (generalNotesNotificationTrigger.getCategory().isSubCategorySupported())
						{
							subCategorySpinner.setVisibility(View.VISIBLE);
						}
						else
						{
							subCategorySpinner.setVisibility(View.GONE);
						}
					}
				});
			}

		}.start();
	}
	
	/**
	 * Looked up on each call rather than kept in a field; every caller runs on the UI thread.
	 */
	private FlattendSpinner getSubCategorySpinner()
	{
		return (FlattendSpinner) findViewById(R.dialog_add_notification_trigger.sub_category_type);
	}
	
	private void initializeSubCategoryList() {
		// Reads the category that the listener just stored on the trigger and builds the
		// sub-category list off the UI thread. It then posts the spinner changes back to the UI
		// thread.
		new Thread()
		{
			public void run() {
				
				final GeneralNotesCategoryType generalNotesCategoryType = generalNotesNotificationTrigger.getCategory();
				if (generalNotesCategoryType.isSubCategorySupported())
				{
					final List<GeneralNotesSubCategoryType> allSubCategories = GeneralNotesSubCategoryType.getAllFor(generalNotesCategoryType);
					// leading empty entry: no sub-category chosen yet
					allSubCategories.add(0, null);
					
					activity.runOnUiThread(new Runnable(){
						public void run() {
							final FlattendSpinner subCategorySpinner = getSubCategorySpinner();
							subCategorySpinner.setVisibility(View.VISIBLE);
							
							// The adapter starts with null selected, matching the leading null
							// entry and the trigger's cleared sub-category.
							final SelectASubCategoryRowAdapter adapter = new SelectASubCategoryRowAdapter(NewGeneralNotesNotificationDialog.this.activity, allSubCategories, null);
							subCategorySpinner.setAdapter(adapter);
							subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
							{
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
								{
									final GeneralNotesSubCategoryType selected = (GeneralNotesSubCategoryType) parent.getItemAtPosition(position);
									adapter.setSelectedSubCategory(selected);
									// Choosing the leading entry writes null back, which the save
									// check treats as no sub-category chosen.
									generalNotesNotificationTrigger.setSubCategory(selected);
								}
			
								public void onNothingSelected(AdapterView<?> parent)
								{
								}
							});
						}
					});
				}
				else
				{
					// Categories without sub-categories only hide the spinner; the trigger's
					// sub-category stays null, as the category listener left it.
					activity.runOnUiThread(new Runnable(){
						public void run() {
							final FlattendSpinner subCategorySpinner = getSubCategorySpinner();
							subCategorySpinner.setVisibility(View.GONE);
						}
					});
					
				}
				
			}

		}.start();
	}
	/**
	 * Hook for the subclass, called after the trigger is stored and before onAdd.
	 */
	protected abstract void refreshList();
	protected abstract void onAdd();
}
