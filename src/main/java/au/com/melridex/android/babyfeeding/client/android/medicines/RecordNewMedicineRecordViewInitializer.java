/*
 * Wires a record-medicine screen to a single MedicationRecord and saves it. initialize hooks up
 * the two action buttons and starts a background load of all medicines. It then fills the
 * measurement type spinner and the date and time buttons, and shows the record's current time.
 * Picking a medicine copies its defaults into the record and the view. The save handler copies the
 * view's note, quantity and date into the record, validates them, then persists, synchronizes,
 * notifies the completion listener and closes the view.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.medicines.MedicationMeasurementType;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicineDao;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class RecordNewMedicineRecordViewInitializer {

    /**
     * Static, so shared by every instance; here it only renders the record's measurement time onto
     * the date and time buttons.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    private final Activity activity;
    private final RecordMedicineRecordView recordMedicineRecordView;
    private final GeneralListener onCompletionListener;
    /**
     * The one record that every handler here edits in place; it is the object created on save.
     */
    private final MedicationRecord medicineRecord;
    /**
     * When false, the time container is set to GONE, so it takes no space in the layout rather
     * than leaving a blank gap.
     */
    private final boolean showTime;
    private final ApplicationPropertiesRegistryImpl registry;
    private final MedicationRecordsService medicationRecordsService;
    private final MedicineDao medicineDao;
    private final MedicineRecordsStateSynchronizer medicineRecordsStateSynchronizer;

    /**
     * Builds the registry, service, DAO and synchronizer from the activity; no widget is wired
     * until initialize is called.
     */
    public RecordNewMedicineRecordViewInitializer(final Activity aActivity,
                                                  final RecordMedicineRecordView aRecordMedicineRecordView,
                                                  final GeneralListener anOnCompletionListener,
                                                  final MedicationRecord aMedicineRecord,
                                                  final boolean aShowTime) {
        activity = aActivity;
        recordMedicineRecordView = aRecordMedicineRecordView;
        onCompletionListener = anOnCompletionListener;
        medicineRecord = aMedicineRecord;
        showTime = aShowTime;
        registry = new ApplicationPropertiesRegistryImpl(aActivity);
        medicationRecordsService = new MedicationRecordsService(aActivity);
        medicineDao = new MedicineDao(aActivity);
        medicineRecordsStateSynchronizer = new MedicineRecordsStateSynchronizer(aActivity);
    }

    public void initialize() {
        initializeCancelButton();
        initializeSaveButton();
        initializeMedicinesDropDownList();
        initializeMesaurementTypeList();
        initializeTimeButtons();
        // Fills the button texts from the record's existing measurement time, so the record must
        // already carry one when initialize runs.
        refreshEventTime();
    }

    /**
     * Runs on the UI thread once the medicine list has loaded, and again on every medicine pick.
     * It overwrites the quantity and measurement type with the chosen medicine's defaults.
     */
    private void refreshDefaults() {
        // Load the fields with the medicine's defaults, falling back to application properties for the measurement type
        Medicine medicine = medicineRecord.getMedicine();
        BigDecimal quantity = medicine.getDefaultQuantity();
        MedicationMeasurementType measurementType = medicine.getDefaultMeasurementType();

        if (measurementType == null) {
            measurementType = registry.loadMedicationMeasurementType();
        }

        medicineRecord.setMedicationMeasurementType(measurementType);

        recordMedicineRecordView.setQuantity(quantity);
        // The spinner position equals the enum ordinal because initializeMesaurementTypeList adds
        // labels in values() order; the third constant has ordinal 2 and sits at position 2.
        recordMedicineRecordView.getMeasurementTypeSpinner().setSelection(measurementType.ordinal());
    }

    /**
     * The button texts come from the record's measurement time, not from the view's getDate value.
     */
    private void refreshEventTime() {
        FlattenedButton aDateButton = recordMedicineRecordView.getDateButton();
        FlattenedButton aTimeButton = recordMedicineRecordView.getTimeButton();
        Date aMeasurementTime = medicineRecord.getMeasurementTime();

        aDateButton.setText(DATE_FORMATTER.formatDateFor(aMeasurementTime));
        aTimeButton.setText(DATE_FORMATTER.formatTime(aMeasurementTime, activity));
    }

    private void initializeTimeButtons() {
        View timePickerSetter = recordMedicineRecordView.getTimeButton();
        timePickerSetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click passes a fresh RefreshEventTimeListener, so the dialog can make both
                // buttons redraw when it reports back.
                recordMedicineRecordView.showTimeDialog(new RefreshEventTimeListener());
            }
        });

        View datePickerSetter = recordMedicineRecordView.getDateButton();
        datePickerSetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordMedicineRecordView.showDateDialog(new RefreshEventTimeListener());
            }
        });

        LinearLayout timeContainer = recordMedicineRecordView.getTimeContainer();

        if (showTime) {
            timeContainer.setVisibility(View.VISIBLE);
        } else {
            timeContainer.setVisibility(View.GONE);
        }
    }

    private void initializeMedicinesDropDownList() {
        // Medicines are read off the UI thread; the spinner and the defaults are touched only
        // inside runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // Populate the medicines list
                final List<Medicine> medicines = medicineDao.getAll();
                // The first medicine returned becomes the default, so the DAO is expected to
                // return at least one; with an empty list get(0) throws IndexOutOfBoundsException
                // on this thread and the spinner is never filled.
                Medicine defaultSelectedMedicine = medicines.get(0);
                // Set before refreshDefaults runs, because refreshDefaults reads the medicine back
                // from the record.
                medicineRecord.setMedicine(defaultSelectedMedicine);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshDefaults();

                        FlattendSpinner medicinesSpinner = recordMedicineRecordView.getMedicinesSpinner();
                        final SelectAMedicineRowAdapter adapter = new SelectAMedicineRowAdapter(activity, medicines);
                        medicinesSpinner.setAdapter(adapter);
                        medicinesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                                Medicine aMedicine = (Medicine)adapterView.getItemAtPosition(pos);
                                // Moves the adapter's selected marker to the picked row, matched
                                // by medicine id.
                                adapter.setSelectedMedicineId(aMedicine.getId());
                                medicineRecord.setMedicine(aMedicine);
                                // Picking a medicine resets the quantity and measurement type to
                                // its defaults, replacing whatever was entered before.
                                refreshDefaults();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {}
                        });
                    }
                });
            }
        }.start();
    }

    private void initializeMesaurementTypeList() {
        FlattendSpinner measurementTypeSpinner = recordMedicineRecordView.getMeasurementTypeSpinner();

        for (MedicationMeasurementType measurementType : MedicationMeasurementType.values()) {
            measurementTypeSpinner.addData(measurementType.getLabel());
        }

        measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                String label = adapterView.getItemAtPosition(pos).toString();
                // The type is recovered from the displayed label, so each label must map back
                // through fromLabel to its own constant.
                MedicationMeasurementType aType = MedicationMeasurementType.fromLabel(label);
                medicineRecord.setMedicationMeasurementType(aType);
            }
            public void onNothingSelected(AdapterView arg0) {}
        });
    }

    private void initializeSaveButton() {
        FlattenedDialogTwoButtons updateButton = recordMedicineRecordView.getActionButtons();
        updateButton.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are copied into the record before validation, so a refused save
                // still leaves them on the record.
                medicineRecord.setNotes(recordMedicineRecordView.getNote());
                BigDecimal aQuantity = recordMedicineRecordView.getQuantity();
                medicineRecord.setQuantity(aQuantity);
                Date aMeasurementTime = recordMedicineRecordView.getDate();
                medicineRecord.setMeasurementTime(aMeasurementTime);

                Date newDate = new Date();

                // Quantity is checked first; a null quantity, such as an unset medicine default,
                // shows an alert and stops the save.
                if (medicineRecord.getQuantity() == null) {
                    AlertDialogFactory.newAlertBuilder(activity)
                        .setMessage(Html.fromHtml(activity.getText(R.string.newMedicineRecordDialog_validationFail_quantity).toString()))
                        .setCancelable(false)
                        .setTitle(Html.fromHtml("<b>" + activity.getText(R.string.editDaiperActivity_validationFail) + "</b>"))
                        .setPositiveButton(activity.getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                } else
                if (medicineRecord.getMeasurementTime().after(newDate)) {
                    // Reached only when a quantity is set. A time later than now, for example five
                    // minutes ahead, makes after() true and the save is refused.
                    AlertDialogFactory.newAlertBuilder(activity)
                        .setMessage(Html.fromHtml(activity.getText(R.string.editDaiperActivity_validationFail_not_in_future).toString()))
                        .setCancelable(false)
                        .setTitle(Html.fromHtml("<b>" + activity.getText(R.string.editDaiperActivity_validationFail) + "</b>"))
                        .setPositiveButton(activity.getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                } else {
                    // Persist first, then update shared state through the synchronizer, then tell
                    // the completion listener, and only then close the view.
                    medicationRecordsService.create(medicineRecord);
                    medicineRecordsStateSynchronizer.synchronizeAdd(medicineRecord);
                    onCompletionListener.onEvent();
                    recordMedicineRecordView.finishGracefully();
                }
            }
        });
    }

    /**
     * The left button closes the view without saving the record.
     */
    private void initializeCancelButton() {
        FlattenedDialogTwoButtons cancelButton = recordMedicineRecordView.getActionButtons();
        cancelButton.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordMedicineRecordView.finishGracefully();
            }
        });
    }

    ///////////////////////////////////
    // Event listeners
    ///////////////////////////////////

    private class RefreshEventTimeListener implements GeneralListener {
        /**
         * Redraws the date and time buttons when the view's date or time dialog signals a change.
         */
        @Override
        public void onEvent() {
            refreshEventTime();
        }
    }
}
