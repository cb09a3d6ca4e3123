/*
 * Edits one Vaccination received as the serializable extra "vaccination": its name, its completed
 * flag, its date and time, and a short note. The date and time pickers change the in-memory object
 * at once and only relabel their buttons. Save copies the name and checkbox into the object,
 * persists it through VaccinationService.update and closes the activity. Delete asks for
 * confirmation, removes the record by id and finishes. The note dialog's entity holds the same
 * Vaccination object, so saving a note persists the whole object, including any date or time
 * already picked.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CloseCurrentActivityOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

public class EditVaccinationActivity extends OneScreenDeepActivity {

	/**
	 * A single static formatter shared by every instance; it is used only to produce the two
	 * button labels.
	 */
	protected static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

	/**
	 * This one object is shared by the pickers, the save and delete handlers and
	 * shortNoteDialogEntity, so any of them sees changes made by the others.
	 */
	private Vaccination vaccination;

	private VaccinationService vaccinationService;
	private FlattendEditText dialog_new_vaccination_name;
	private CheckBox dialog_new_vaccination_completedCheckbox;
	private FlattenedButton pickStartTimeButton;
    private FlattenedButton pickStartDateButton;
	private SkinConfigurator skinConfigurator;
	private View saveButton;
	private TextView notesTextView;

	private EditVaccinationsShortNoteDialogEntity shortNoteDialogEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_vaccination);
        skinConfigurator = new SkinConfigurator(this);
		setupBanner(getText(R.string.editVaccinationActivity_header).toString());
		
		vaccinationService = new VaccinationService(this);
		
		vaccination = (Vaccination) getIntent().getExtras().getSerializable("vaccination");
		
		// With no vaccination in the extras the activity finishes right away, and the return keeps
		// the view setup below from touching a null object.
		if (vaccination == null) {
			finish();
			return;
		}

		dialog_new_vaccination_name = (FlattendEditText) findViewById(R.id.dialog_new_vaccination_name);
		dialog_new_vaccination_name.setText(vaccination.getName());
		
		dialog_new_vaccination_completedCheckbox = (CheckBox) findViewById(R.id.dialog_new_vaccination_completedCheckbox);
		if (vaccination.isVaccinated()) {
			dialog_new_vaccination_completedCheckbox.setChecked(true);
		} else {
			dialog_new_vaccination_completedCheckbox.setChecked(false);
		}
		
		this.pickStartTimeButton = (FlattenedButton) findViewById(R.id.dialog_new_vaccination_pickTimeButton);
        this.pickStartDateButton = (FlattenedButton) findViewById(R.id.dialog_new_vaccination_pickDateButton);

		// registry is not declared in this class; it is the inherited field from
		// OneScreenDeepActivity.
		this.registry = new ApplicationPropertiesRegistryImpl(this);
		
		initializeDeleteButton();
		initializeActionButtons();
		initializeNotes();

		// This has to run after the picker buttons are looked up above, because updateStartTime
		// writes their labels straight away.
		initializeDateTimeSelector();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The skin is applied again on every resume, not only once at creation.
		skinConfigurator.configure();
	}

	private void initializeDateTimeSelector() {

		updateStartTime();

 		pickStartTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The picker opens at the vaccination's current hour and minute.
				DateTime timeNoted = new DateTime(vaccination.getVaccinationTime());
				TimePickerDialogFactory.newInstance(EditVaccinationActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
						// The time is read again when the picker returns, so the date and the
						// seconds are kept. For example, 09:15:30 with 14:05 picked becomes
						// 14:05:30.
						DateTime stime = new DateTime(vaccination.getVaccinationTime());
						stime = stime.withHourOfDay(hourOfDay).withMinuteOfHour(minuteOfHour);
						vaccination.setVaccinationTime(stime.toDate());
						updateStartTime();
					}
				}, timeNoted.getHourOfDay(), timeNoted.getMinuteOfHour()).show();
			}
		});

        pickStartDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DatePickerDialogFactory.newInstance(
						EditVaccinationActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Joda applies the default time zone when converting to and from Date
                        // here, the same as it does in the time handler.
                        DateTime stime = new DateTime(vaccination.getVaccinationTime());
                        // the picker's months are zero-indexed, joda time's are 1-indexed, so bump the month here
                        stime = stime.withYear(year).withMonthOfYear(monthOfYear+1).withDayOfMonth(dayOfMonth);
                        // The day is set last, so any clamping done by withYear or withMonthOfYear
                        // along the way is overwritten by the picked day. For example, day 31
                        // becomes 30 when moved into a 30-day month, then takes the picked day.
                        vaccination.setVaccinationTime(stime.toDate());
                        updateStartTime();
                    }
                }, new DateTime(vaccination.getVaccinationTime())).show();
            }
        });

	}

	/**
	 * Only the button labels are refreshed here; nothing is persisted until Save, or until a note
	 * is saved through the shared entity.
	 */
	private void updateStartTime() {
		pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(vaccination.getVaccinationTime()));
		pickStartTimeButton.setText(DATE_FORMATTER.formatTime(vaccination.getVaccinationTime(), this));
	}

	private void initializeNotes()
	{
		notesTextView = (TextView) findViewById(R.edit_vaccinations.notesTextView);

		// false is passed as multiLineNote, so the note is handled as a single line. The entity is
		// handed the same vaccination this activity edits.
		shortNoteDialogEntity = new EditVaccinationsShortNoteDialogEntity(vaccination, notesTextView, this, false);

		notesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ManageShortNoteDialog(EditVaccinationActivity.this, shortNoteDialogEntity, false).show();
			}
		});
	}

	private void initializeActionButtons() {
		saveButton = findViewById(R.edit_vaccinations.update);
		saveButton.setOnClickListener(new CompositeOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only the name and the checkbox are copied at save time; the date, time and
					// notes are already held in the object.
					vaccination.setName(dialog_new_vaccination_name.getText());
					boolean isVaccinated = dialog_new_vaccination_completedCheckbox.isChecked();
					vaccination.setVaccinated(isVaccinated);
					// update writes the whole object, including any date or time changed by the
					// pickers since the screen opened.
					vaccinationService.update(vaccination);

					Toast toast = Toast.makeText(EditVaccinationActivity.this, getText(R.string.editVaccinationActivity_changesSaved),Toast.LENGTH_SHORT);
					toast.show();
				}
			},
			new CloseCurrentActivityOnClickViewListener(this)));
	}

	private void initializeDeleteButton() {
		View deleteButton = findViewById(R.edit_vaccinations.delete);
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(EditVaccinationActivity.this);
				builder.setMessage(getText(R.string.editVaccinationActivity_deleteThisItem))
						.setCancelable(false)
						.setPositiveButton(getResources().getText(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The record is deleted by id alone. The activity then
										// finishes so it no longer shows an item that has been
										// removed.
										vaccinationService.delete(vaccination.getId());
										dialog.dismiss();
										Toast toast = Toast.makeText(EditVaccinationActivity.this, 
												getText(R.string.editVaccinationActivity_itemDeleted),
												Toast.LENGTH_LONG);
										toast.show();
										finish();
									}
								})
						.setNegativeButton(getResources().getText(R.string.no),
								new CloseDialogFromDialogOnClickListener());
				builder.show();

			}
		});
	}
}
