/*
 * Edits one stored medication record. The record is loaded by the id in the launching intent, its
 * medicine, quantity, measurement type, time and notes are bound to widgets, and the in-memory
 * record changes as the user picks values. Time and date pickers come from the activity's
 * managed-dialog callbacks, keyed by two ids. Saving checks that the quantity parses and the time
 * is not in the future, then persists and synchronizes the record. Deleting asks for confirmation,
 * deletes and synchronizes, then closes the screen. A focus check disables saving and warns while
 * the time is in the future.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicineDao;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.joda.time.DateTime;

public class EditMedicineRecordActivity extends OneScreenDeepActivity {

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; the two values must stay
     * distinct.
     */
    private static final int SHOW_CHANGE_TIME = 10;
    private static final int SHOW_CHANGE_DATE = 20;

    /**
     * A single formatter shared by all instances; refreshEventTime uses it for both the date and
     * the time button labels.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    private MedicationRecordsService medicationRecordsService;
    private MedicationRecord medicineRecord;
    private ApplicationPropertiesRegistry registry;
    private SkinConfigurator skinConfigurator;
    private MedicineDao medicineDao;
    private MedicineRecordsStateSynchronizer medicineRecordsStateSynchronizer;
    /**
     * Set once the user closes the future-time warning, so that onWindowFocusChanged does not
     * raise it again on every focus gain. Each picker callback clears it so that the check runs
     * again after a change.
     */
    private boolean shownValidationMessage;

    /**
     * Held as a field because the focus check enables and disables it outside
     * initializeActionButtons.
     */
    private FlattenedButton updateButton;
    private ShortNoteDialogEntity shortNoteDialogEntity;
    private TextView notesTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_medicine_records);
        skinConfigurator = new SkinConfigurator(this);
        setupBanner(getString(R.string.edit_medicine_record_title));

        medicineRecordsStateSynchronizer = new MedicineRecordsStateSynchronizer(this);
        medicineDao = new MedicineDao(this);

        medicationRecordsService = new MedicationRecordsService(this);
        // The launching intent must carry extras holding a Long under "MedicineRecordId".
        // getExtras returns null when there are none, and the loaded record is used below without
        // a null check.
        Long medicineRecordId = (Long) getIntent().getExtras().getSerializable("MedicineRecordId");
        medicineRecord = medicationRecordsService.get(medicineRecordId);

        // A record with no time is given the current time, so the pickers, the formatter and the
        // future-time checks can all read a non-null time.
        if (medicineRecord.getMeasurementTime() == null) {
            medicineRecord.setMeasurementTime(new Date());
        }

        registry = new ApplicationPropertiesRegistryImpl(this);

        // The update button must exist before any focus change, because onWindowFocusChanged uses
        // it. The medicine, quantity and measurement-type setup read the record loaded above.
        initializeDeleteButton();
        initializeActionButtons();
        initializeTimeButtons();
        initializeNotes();
        initializeMedicineSelections();
        initializeQuantity(medicineRecord);
        initializeDefaultMeasurementType(medicineRecord);
    }

    private void initializeMedicineSelections() {
        FlattendSpinner spinner = (FlattendSpinner) findViewById(R.edit_medicine_records.select_medicine);
        final List<Medicine> medicines = medicineDao.getAll();
        final SelectAMedicineRowAdapter adapter = new SelectAMedicineRowAdapter(this, medicines);
        spinner.setAdapter(adapter);

        // A record with no medicine defaults to the first medicine returned. This needs the DAO to
        // return at least one medicine, since get(0) on an empty list throws.
        if (medicineRecord.getMedicine() == null) {
            medicineRecord.setMedicine(medicines.get(0));
        }
        Medicine selectedMedicine = medicineRecord.getMedicine();
        // The adapter tracks the selected id itself, apart from the spinner position; it is set
        // here and again on every selection.
        adapter.setSelectedMedicineId(selectedMedicine.getId());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selection writes the chosen medicine straight into the record; nothing is
                // persisted until the update button succeeds.
                Medicine medicine = (Medicine) adapterView.getItemAtPosition(position);
                adapter.setSelectedMedicineId(medicine.getId());
                medicineRecord.setMedicine(medicine);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Matches by id rather than by object identity. For example, with ids 4, 7 and 9 and a
        // record medicine id of 7, position 1 is selected. If no id matches, the spinner keeps its
        // default position.
        for (int i=0;i<medicines.size();i++) {
            Medicine medicine = medicines.get(i);
            if (medicine.getId().equals(selectedMedicine.getId())) {
                spinner.setSelection(i);
                break;
            }
        }

    }

    private void initializeQuantity(MedicationRecord medicationRecord) {
        FlattendEditText quantityText = (FlattendEditText) findViewById(R.edit_medicine_records.quantity);
        // Needs a non-null quantity. toPlainString avoids exponent notation, so a value held as
        // 1E+1 shows as "10".
        quantityText.setText(medicationRecord.getQuantity().toPlainString());
    }

    private void initializeDefaultMeasurementType(MedicationRecord record) {
        FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.edit_medicine_records.measurementType);
        // Labels are added in enum declaration order, so the ordinal used below is also the
        // spinner position. For example, the third constant has ordinal 2 and is the third label.
        for (MedicationMeasurementType measurementType : MedicationMeasurementType.values()) {
            measurementTypeSpinner.addData(measurementType.getLabel());
        }

        measurementTypeSpinner.setSelection(record.getMedicationMeasurementType().ordinal());
        measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The type is recovered from the displayed label through fromLabel, so each label
                // must map back to its own constant.
                String label = adapterView.getItemAtPosition(position).toString();
                MedicationMeasurementType measurementType = MedicationMeasurementType.fromLabel(label);
                medicineRecord.setMedicationMeasurementType(measurementType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void initializeNotes() {
        this.notesTextView = (TextView) findViewById(R.edit_medicine_records.notesTextView);
        // The note dialog opened on each click edits the record through this entity, which also
        // holds the notes view.
        this.shortNoteDialogEntity = new EditMedicineRecordShortNoteDialogEntity(medicineRecord, notesTextView, this, false);

        notesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ManageShortNoteDialog(EditMedicineRecordActivity.this, shortNoteDialogEntity, false).show();
            }
        });
    }


    private void initializeTimeButtons() {
        View view = findViewById(R.edit_medicine_records.pickEventTime);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform caches managed dialogs by id and calls onCreateDialog only the
                // first time each id is shown.
                showDialog(EditMedicineRecordActivity.SHOW_CHANGE_TIME);
            }
        });

        view = findViewById(R.edit_medicine_records.pickEventDate);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(EditMedicineRecordActivity.SHOW_CHANGE_DATE);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;

        switch (id) {
            case SHOW_CHANGE_TIME:
                // This value only seeds the picker's initial hour and minute.
                DateTime time = new DateTime(medicineRecord.getMeasurementTime());
                dialog = TimePickerDialogFactory.newInstance(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The callback re-reads the record's time instead of using the captured
                        // value, so a date changed in between is kept and only the hour and minute
                        // are replaced.
                        DateTime time = new DateTime(medicineRecord.getMeasurementTime());
                        medicineRecord.setMeasurementTime(time.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate());
                        refreshEventTime();

                        // Clearing the flag lets the future-time check run again when the window
                        // regains focus after the picker closes.
                        shownValidationMessage = false;
                    }
                }, time.getHourOfDay(), time.getMinuteOfHour());
                break;
            case SHOW_CHANGE_DATE:
                DateTime date = new DateTime(medicineRecord.getMeasurementTime());
                dialog = DatePickerDialogFactory.newInstance(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DateTime time = new DateTime(medicineRecord.getMeasurementTime());
                        // DatePicker months are zero-based while Joda-Time months run from 1 to
                        // 12, so picking March gives 2 and sets month 3. Setting year, then month,
                        // then day lets Joda-Time clamp an invalid day in between, for example 31
                        // January moved to February, before the picked day replaces it.
                        medicineRecord.setMeasurementTime(time.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate());
                        refreshEventTime();

                        shownValidationMessage = false;
                    }
                }, date);
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);

        // This runs on every focus gain, including after pickers and dialogs close. The button is
        // re-enabled first, so a corrected time lifts an earlier disable.
        if (isFocused && !shownValidationMessage) {
            Date now = new Date();

            updateButton.setEnabled(true);
            if (medicineRecord.getMeasurementTime().after(now)) {
                updateButton.setEnabled(false);
                AlertDialogFactory.newAlertBuilder(this)
                        .setMessage(Html.fromHtml(getText(R.string.editDaiperActivity_validationFail_not_in_future).toString()))
                        .setCancelable(false)
                        .setTitle(Html.fromHtml("<b>" + getText(R.string.editDaiperActivity_validationFail) + "</b>"))
                        .setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The warning cannot be cancelled, so this button is its only way
                                // out and the only place the flag is set.
                                shownValidationMessage = true;
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    private void initializeActionButtons() {
        updateButton = (FlattenedButton) findViewById(R.edit_medicine_records.update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date now = new Date();
                FlattendEditText quantity = (FlattendEditText) findViewById(R.edit_medicine_records.quantity);
                BigDecimal quantityNumber = null;
                String quantityString = quantity.getText().toString();

                // An empty or non-numeric entry leaves quantityNumber null, which selects the
                // quantity warning below. For example, "2.5" passes and becomes 2.5.
                if (NumberUtils.isNumber(quantityString)) {
                    quantityNumber = new BigDecimal(quantityString);
                }

                if (quantityNumber == null) {
                    AlertDialogFactory.newAlertBuilder(EditMedicineRecordActivity.this)
                            .setMessage(Html.fromHtml(getText(R.string.newMedicineRecordDialog_validationFail_quantity).toString()))
                            .setCancelable(false)
                            .setTitle(Html.fromHtml("<b>" + getText(R.string.editDaiperActivity_validationFail) + "</b>"))
                            .setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else if (medicineRecord.getMeasurementTime().after(now)) {
                    AlertDialogFactory.newAlertBuilder(EditMedicineRecordActivity.this)
                            .setMessage(Html.fromHtml(getText(R.string.editDaiperActivity_validationFail_not_in_future).toString()))
                            .setCancelable(false)
                            .setTitle(Html.fromHtml("<b>" + getText(R.string.editDaiperActivity_validationFail) + "</b>"))
                            .setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }  else {
                    // The quantity is written only after both checks pass. Medicine, measurement
                    // type and time were already written to the record as the user changed them.
                    medicineRecord.setQuantity(quantityNumber);
                    Toast.makeText(EditMedicineRecordActivity.this, getText(R.string.editDaiperActivity_changesSaved), Toast.LENGTH_SHORT).show();

                    // The record is persisted before the synchronizer is told about it, and the
                    // screen then closes.
                    medicationRecordsService.update(medicineRecord);
                    medicineRecordsStateSynchronizer.synchronizeUpdate(medicineRecord);

                    finish();
                }
            }
        });
    }

    private void initializeDeleteButton() {
        View deleteButton = findViewById(R.edit.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder dialogBuilder = AlertDialogFactory.newAlertBuilder(EditMedicineRecordActivity.this);
                dialogBuilder.setMessage(getText(R.string.editDaiperActivity_deleteThisItem))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        medicationRecordsService.delete(medicineRecord.getId());
                                        medicineRecordsStateSynchronizer.synchronizeDelete(medicineRecord);
                                    }
                                },
                                new CloseDialogFromDialogOnClickListener(),
                                new CloseCurrentActivityFromDialogOnClickViewListener(EditMedicineRecordActivity.this),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Toast.makeText(EditMedicineRecordActivity.this, getText(R.string.editDaiperActivity_itemDeleted), Toast.LENGTH_LONG).show();
                                    }
                                }
                        ))
                        .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The skin and the time labels are reapplied on every resume, so returning to the screen
        // shows the record's current time.
        skinConfigurator.configure();
        refreshEventTime();
    }

    /**
     * This is called on resume and after each picker change, and it reads the time from the
     * in-memory record rather than from storage.
     */
    private void refreshEventTime() {
        FlattenedButton datePickButton = (FlattenedButton) findViewById(R.edit_medicine_records.pickEventDate);
        FlattenedButton timePickButton = (FlattenedButton) findViewById(R.edit_medicine_records.pickEventTime);

        Date date = medicineRecord.getMeasurementTime();

        datePickButton.setText(DATE_FORMATTER.formatDateFor(date));
        timePickButton.setText(DATE_FORMATTER.formatTime(date, this));
    }



}
