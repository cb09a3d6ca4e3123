/*
 * Extends the generic time-of-day reminder dialog with a medicine choice, handing the base class
 * this layout and a fresh TimeOfDayMedicineRecordNotification to fill. A background thread loads
 * the medicines and sets the first one as the notification's default, and the spinner listener
 * replaces it when the user picks another. The overrides check that a medicine with an id is
 * chosen, save through MedicineRecordsTimeOfDayTriggerDao, refresh the host activity's list and
 * resync medicine-record alarms.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.medicines;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.medicines.SelectAMedicineRowAdapter;
import au.com.melridex.android.babyfeeding.client.android.notifications.NewTimeOfDayNotificationDialog;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicineDao;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.MedicineRecordsTimeOfDayTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.timeofday.medicines.TimeOfDayMedicineRecordNotification;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class NewTimeOfDayMedicineRecordNotificationDialog extends NewTimeOfDayNotificationDialog<TimeOfDayMedicineRecordNotification> {

	private final SettingsMedicineRecordReminderNotificationActivity medicineRecordReminderNotificationActivity;
	private MedicineRecordsTimeOfDayTriggerDao timeOfDayTriggerDao;
	private final MedicineDao medicineDao;
	private FlattendSpinner typeSpinner;

	public NewTimeOfDayMedicineRecordNotificationDialog(final SettingsMedicineRecordReminderNotificationActivity medicineRecordReminderNotificationActivity) {
		super(medicineRecordReminderNotificationActivity, R.layout.dialog_add_time_of_day_medicine_notification_trigger, new TimeOfDayMedicineRecordNotification());
		this.medicineRecordReminderNotificationActivity = medicineRecordReminderNotificationActivity;
		
		this.timeOfDayTriggerDao = new MedicineRecordsTimeOfDayTriggerDao(this.medicineRecordReminderNotificationActivity);
		this.medicineDao = new MedicineDao(medicineRecordReminderNotificationActivity);
		// The lookup comes after super(...), which was given the layout that contains this
		// spinner.
		this.typeSpinner = (FlattendSpinner) this.findViewById(R.dialog_add_notification_trigger.medicine_type);
	
		initializeTypeSpinner();
	}
	
	@Override
	protected boolean isValid() {
		boolean valid = true;
		
		// A medicine with no id is rejected like a missing one: the user gets a message and
		// isValid returns false.
		if ((newAndUnsavedNotification.getMedicine() == null) || (newAndUnsavedNotification.getMedicine().getId() == null)) {
			Toast.makeText(medicineRecordReminderNotificationActivity, "You must select a Medicine", Toast.LENGTH_LONG).show();
			valid = false;
		}
		
		return valid;
	}

	private void initializeTypeSpinner() {
		// Medicines are loaded off the UI thread; the adapter is then bound on the UI thread.
		new Thread() {
			@Override
			public void run() {
				final List<Medicine> medicines = medicineDao.getAll();
				// Sets the default selection, so the notification holds a medicine even if the
				// user never opens the spinner.
				final Medicine first = medicines.get(0);
				newAndUnsavedNotification.setMedicine(first);

				// View work is posted to the UI thread once the list is loaded.
				medicineRecordReminderNotificationActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final SelectAMedicineRowAdapter adapter = new SelectAMedicineRowAdapter(medicineRecordReminderNotificationActivity, medicines);
						typeSpinner.setAdapter(adapter);
						typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position,
									long id) {
								final Medicine medicine = (Medicine) parent.getItemAtPosition(position);
								// Marks the chosen medicine in the adapter as well as storing it
								// on the notification.
								adapter.setSelectedMedicineId(medicine.getId());
								newAndUnsavedNotification.setMedicine(medicine);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								// Reverts to the first medicine rather than keeping the previous
								// choice.
								newAndUnsavedNotification.setMedicine(first);
							}
						});
					}
				});
			}
		}.start();	
	}
	
	@Override
	protected void doSave(TimeOfDayMedicineRecordNotification newAndUnsavedNotification) {
		// Persists the notification object filled in by this dialog and its base dialog.
		timeOfDayTriggerDao.save(newAndUnsavedNotification);
	}

	@Override
	protected void refreshList() {
		// Delegates to the host activity so its list shows the new reminder.
		medicineRecordReminderNotificationActivity.refreshList();
	}

	@Override
	protected void updateAlarmManager() {
		// Rebuilds the medicine-record alarms through MedicineRecordsAlarmSynchronizer, using the
		// host activity as context.
		MedicineRecordsAlarmSynchronizer.reSync(medicineRecordReminderNotificationActivity);
	}

}
