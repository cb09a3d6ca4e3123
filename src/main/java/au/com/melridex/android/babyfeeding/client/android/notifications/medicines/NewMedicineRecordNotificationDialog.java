/*
 * Collects a medicine, an hours-and-minutes delay and a repeat flag for a new medicine-record
 * reminder, then stores them as a MedicineRecordsNotificationTrigger. The spinners and the
 * checkbox write each change straight into the shared SettingsMedicineRecordTriggerValues. The
 * right-hand button reads that object back to build the trigger. After saving, it calls the
 * subclass hooks refreshList() and then onAdd(), and closes. A zero delay is refused with a
 * message and the dialog stays open, while the left button closes without saving.
 */
package au.com.melridex.android.babyfeeding.client.android.notifications.medicines;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.medicines.SelectAMedicineRowAdapter;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicineDao;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsNotificationTrigger;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsTriggerDao;
import au.com.melridex.android.babyfeeding.notifications.medicines.MedicineRecordsTriggerDaoImpl;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

/**
 * Subclasses decide what refreshList() and onAdd() do after a trigger is stored; this class only
 * collects the values and persists the trigger.
 */
public abstract class NewMedicineRecordNotificationDialog extends Dialog {

	private MedicineRecordsTriggerDao dao;
	private final MedicineDao medicineDao;
	/**
	 * Shared by every listener here: the spinners, the checkbox and the medicine loader write to
	 * it, and the save handler reads it, so a save uses whatever was last selected.
	 */
	private final SettingsMedicineRecordTriggerValues selectedValues;
	private Activity activity;
	private CheckBox repeatingAlarmCheckbox;
	private FlattendSpinner typeSpinner;
	private FlattendSpinner<String> hoursSpinner;
	private FlattendSpinner<String> minutesSpinner;

	public NewMedicineRecordNotificationDialog(final Activity activity, final SettingsMedicineRecordTriggerValues selectedValues) {
		super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
		this.activity = activity;
		this.selectedValues = selectedValues;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before the findViewById calls below, which look up views inside
		// it.
		setContentView(R.layout.dialog_add_medicine_notification_trigger);

		dao = new MedicineRecordsTriggerDaoImpl(activity);
		
		SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
		skinConfigurator.configure();

		this.medicineDao = new MedicineDao(activity);
		
		typeSpinner = (FlattendSpinner) this.findViewById(R.dialog_add_notification_trigger.medicine_type);
		initializeTypeSpinner();

		hoursSpinner = (FlattendSpinner) this.findViewById(R.dialog_add_notification_trigger.hoursSpinner);
		initializeHoursSpinner();

		minutesSpinner = (FlattendSpinner) this.findViewById(R.dialog_add_notification_trigger.minutesSpiner);
		initializeMinutesSpinner();
		
		repeatingAlarmCheckbox = (CheckBox) this.findViewById(R.dialog_add_notification_trigger.repeatingAlarm);
		repeatingAlarmCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedValues.setRepeating(((CheckBox) v).isChecked());
			}
		});

		FlattenedDialogTwoButtons actionButtons = (FlattenedDialogTwoButtons) this.findViewById(R.dialog_add_trigger.action_buttons);
		actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewMedicineRecordNotificationDialog.this.cancel();
			}
		});
		
		actionButtons.setOnClickListenerForRight(new CompositeOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both parts zero means no delay, so the trigger is refused; 0 hours 15
						// minutes or 2 hours 0 minutes pass.
						if(selectedValues.getSelectedHour() == 0 && selectedValues.getSelectedMinute() == 0 ){
							Toast.makeText(activity, activity.getResources().getText(R.string.settingsNotification_invalidDuration).toString(), Toast.LENGTH_LONG).show();
						}else{
							dao.create(new MedicineRecordsNotificationTrigger(selectedValues.getMedicine(), selectedValues.isRepeating(), selectedValues.getSelectedHour(), selectedValues.getSelectedMinute()));
							// Both hooks run after dao.create and before the dialog is cancelled.
							refreshList();
							onAdd();
							Toast.makeText(activity, activity.getResources().getText(R.string.settingsNotification_newTriggerRegistered).toString(),Toast.LENGTH_SHORT).show();
							NewMedicineRecordNotificationDialog.this.cancel();
						}
					}
				})
		);
	}

	private void initializeMinutesSpinner() {
		final String minutesString = activity.getResources().getText(R.string.InternationalizableSubstitutionString_minutes_long).toString();
		// Entries run from 0 to 59, so the position equals the minute; each label is the number, a
		// space and the localized word.
		for (int i = 0; i <= 59; i++) {
			minutesSpinner.addData(i + " " + minutesString);
		}
		
		minutesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedItem = parent.getItemAtPosition(position).toString();
				// Recovers the number from the label: at position 7 the item is 7, a space and the
				// word, removing the word leaves "7 ", and trim gives 7.
				selectedValues.setSelectedMinute(Integer.valueOf(selectedItem.replace(minutesString, "").trim()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to zero so a cleared selection leaves no stale minute behind.
				selectedValues.setSelectedMinute(0);
			}
		});
	}

	private void initializeHoursSpinner() {
		final String hoursString = activity.getResources().getText(R.string.InternationalizableSubstitutionString_hours_long).toString();
		// Offers 0 to 59 hours with the same label scheme as the minutes spinner, and the listener
		// parses the number back the same way.
		for (int i = 0; i <= 59; i++) {
			hoursSpinner.addData(i + " " + hoursString);
		}
		
		hoursSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedItem = parent.getItemAtPosition(position).toString();
				selectedValues.setSelectedHour(Integer.valueOf(selectedItem.replace(hoursString, "").trim()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedValues.setSelectedHour(0);
			}
		});
	}

	private void initializeTypeSpinner() {
		// Medicines are loaded off the UI thread; the adapter is then bound on the UI thread.
		new Thread() {
			@Override
			public void run() {
				final List<Medicine> medicines = medicineDao.getAll();
				// The first medicine becomes the default before the adapter exists, so a save made
				// without touching this spinner still carries a medicine.
				final Medicine first = medicines.get(0);
				selectedValues.setMedicine(first);
				
				// Binding the adapter and listener touches views, so that work is posted to the UI
				// thread once the load finishes.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final SelectAMedicineRowAdapter adapter = new SelectAMedicineRowAdapter(activity, medicines);
						typeSpinner.setAdapter(adapter);
						typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position,
									long id) {
								final Medicine medicine = (Medicine) parent.getItemAtPosition(position);
								// Marks the chosen medicine in the adapter as well as recording it
								// in the shared values.
								adapter.setSelectedMedicineId(medicine.getId());
								selectedValues.setMedicine(medicine);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								selectedValues.setMedicine(first);
							}
						});
					}
				});
			}
		}.start();	
	}

	/**
	 * Called after a trigger is saved, before onAdd().
	 */
	protected abstract void refreshList();
	protected abstract void onAdd();
}
