/*
 * Adds a category and a dependent sub-category picker to the generic time-of-day reminder dialog
 * for general notes. A category choice is stored on newAndUnsavedNotification, clears any
 * sub-category and rebuilds the sub-category spinner, which is hidden when the category has no
 * sub-categories. Each list is prepared on a background thread, and all widget work is posted back
 * with runOnUiThread. The overridden hooks validate the sub-category choice, save through the
 * trigger DAO, refresh the owning activity's list and resync general-notes alarms.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.pumpings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.generalnotes.SelectACategoryRowAdapter;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.SelectASubCategoryRowAdapter;
import au.com.melridex.android.babyfeeding.client.android.notifications.NewTimeOfDayNotificationDialog;
import au.com.melridex.android.babyfeeding.client.android.notifications.generalnotes.SettingsGeneralNotesReminderNotificationActivity;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.notifications.generalnotes.GeneralNotesAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotification;
import au.com.melridex.android.babyfeeding.notifications.timeofday.generalnotes.TimeOfDayGeneralNotesNotificationTriggerDao;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewTimeOfDayGeneralNotesNotificationDialog
		extends
		NewTimeOfDayNotificationDialog<TimeOfDayGeneralNotesNotification> {

	private final SettingsGeneralNotesReminderNotificationActivity generalNotesReminderNotificationActivity;
	private final TimeOfDayGeneralNotesNotificationTriggerDao triggerDao;
	/**
	 * Looked up once in the constructor, whereas the sub-category spinner is fetched afresh
	 * through getSubCategorySpinner each time.
	 */
	private FlattendSpinner categorySpinner;

	public NewTimeOfDayGeneralNotesNotificationDialog(
			SettingsGeneralNotesReminderNotificationActivity activity) {
		// Passes the parent dialog this dialog's layout and a new empty notification.
		super(activity,
				R.layout.dialog_add_time_of_day_general_notes_notification_trigger,
				new TimeOfDayGeneralNotesNotification());

		this.generalNotesReminderNotificationActivity = activity;
		triggerDao = new TimeOfDayGeneralNotesNotificationTriggerDao(
				generalNotesReminderNotificationActivity);

		// This lookup relies on the layout handed to super having already been inflated by the
		// parent.
		categorySpinner = (FlattendSpinner) findViewById(R.dialog_add_notification_trigger.category_type);
		initializeCategoryList();
	}

	@Override
	protected boolean isValid() {
		boolean valid = true;
		if (newAndUnsavedNotification.getCategory().isSubCategorySupported()) {
			if (newAndUnsavedNotification.getSubCategory() == null) {
				Toast.makeText(generalNotesReminderNotificationActivity,
						"You must select a sub-category", Toast.LENGTH_LONG)
						.show();
				valid = false;
			}
		}

		return valid;
	}

	private void initializeCategoryList() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				final GeneralNotesCategoryType defaultCategory = GeneralNotesCategoryType
						.getDefault();
				// Set before the UI work is posted, so the visibility check further down reads the
				// default category.
				newAndUnsavedNotification.setCategory(defaultCategory);
				generalNotesReminderNotificationActivity
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<GeneralNotesCategoryType> allCategories = new ArrayList<GeneralNotesCategoryType>(
										Arrays.asList(GeneralNotesCategoryType
												.values()));
								// Builds the adapter over every category value, with the default
								// passed as the selected one.
								final SelectACategoryRowAdapter adapter = new SelectACategoryRowAdapter(
										generalNotesReminderNotificationActivity,
										allCategories, defaultCategory);
								categorySpinner.setAdapter(adapter);
								categorySpinner
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												GeneralNotesCategoryType selectedCategory = (GeneralNotesCategoryType) parent
														.getItemAtPosition(position);
												adapter.setSelectedCategory(selectedCategory);
												newAndUnsavedNotification
														.setCategory(selectedCategory);
												// Clears the sub-category so one chosen under a
												// previous category is not kept with the new one.
												newAndUnsavedNotification
														.setSubCategory(null);
												// Rebuilds or hides the sub-category spinner for the
												// category just chosen.
												initializeSubCategoryList();
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});

								FlattendSpinner subCategorySpinner = getSubCategorySpinner();
								// Sets the initial visibility from the default category, before
								// the user has chosen anything.
								if (newAndUnsavedNotification.getCategory()
										.isSubCategorySupported()) {
									subCategorySpinner
											.setVisibility(View.VISIBLE);
								} else {
									subCategorySpinner.setVisibility(View.GONE);
								}
							}
						});
			}
		};
		thread.start();
	}

	private void initializeSubCategoryList() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				GeneralNotesCategoryType generalNotesCategoryType = newAndUnsavedNotification
						.getCategory();
				// Categories without sub-categories skip list building and only hide the spinner,
				// in the else branch.
				if (generalNotesCategoryType.isSubCategorySupported()) {
					final List<GeneralNotesSubCategoryType> allSubCategories = GeneralNotesSubCategoryType
							.getAllFor(generalNotesCategoryType);
					// A null first row gives a "nothing chosen" entry. Selecting it stores null,
					// which isValid rejects.
					allSubCategories.add(0, null);
					generalNotesReminderNotificationActivity
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FlattendSpinner spinner = getSubCategorySpinner();
									spinner.setVisibility(View.VISIBLE);

									final SelectASubCategoryRowAdapter adapter = new SelectASubCategoryRowAdapter(
											generalNotesReminderNotificationActivity,
											allSubCategories, null);
									spinner.setAdapter(adapter);
									spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											GeneralNotesSubCategoryType selectedSubCategory = (GeneralNotesSubCategoryType) parent
													.getItemAtPosition(position);
											adapter.setSelectedSubCategory(selectedSubCategory);
											newAndUnsavedNotification
													.setSubCategory(selectedSubCategory);
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
								}
							});
				} else {
					generalNotesReminderNotificationActivity
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FlattendSpinner spinner = getSubCategorySpinner();
									spinner.setVisibility(View.GONE);
								}
							});
				}
			}
		};
		thread.start();
	}

	private FlattendSpinner getSubCategorySpinner() {
		// Fetched on every call instead of being cached in a field.
		return (FlattendSpinner) findViewById(R.dialog_add_notification_trigger.sub_category_type);
	}

	@Override
	protected void doSave(TimeOfDayGeneralNotesNotification newNotification) {
		// Persists the notification through the general-notes time-of-day trigger DAO.
		triggerDao.save(newNotification);
	}

	@Override
	protected void refreshList() {
		// Delegates to the owning activity so its list shows the saved reminder.
		generalNotesReminderNotificationActivity.refreshList();
	}

	@Override
	protected void updateAlarmManager() {
		// Resyncs the general-notes alarms, using the owning activity as context.
		GeneralNotesAlarmSynchronizer
				.reSync(generalNotesReminderNotificationActivity);
	}
}
