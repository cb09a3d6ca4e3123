/*
 * Edits one existing temperature record, received as a serializable "temperatureRecord" extra.
 * onCreate fills a unit spinner and two value spinners, one for Celsius and one for Fahrenheit,
 * and shows only the one matching the selected unit. Each value spinner's listener keeps its own
 * BigDecimal field up to date. The time and date pickers are managed dialogs, keyed by
 * SHOW_CHANGE_TIME and SHOW_CHANGE_DATE, that write straight into the record. Save stores the
 * value for the selected unit, updates the service and the synchronizer, then closes the screen,
 * while delete asks for confirmation first. Whenever the window gains focus, a check disables save
 * and warns if the recorded time lies in the future.
 */
package au.com.melridex.android.babyfeeding.temperature;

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
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CloseCurrentActivityOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.temperature.TemperatureStateSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Screen to modify an existing temperature record.
 */
public class EditTemperatureActivity extends OneScreenDeepActivity {

    /**
     * These ids only need to be distinct; showDialog passes them to onCreateDialog, which picks
     * the picker to build.
     */
    private static final int SHOW_CHANGE_TIME = 10;
    private static final int SHOW_CHANGE_DATE = 20;

    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    /**
     * Assigned in initializeActionButtons and later enabled or disabled by the future-time check
     * in onWindowFocusChanged.
     */
    private View saveButton;
    /**
     * The currently selected unit: it decides which value spinner is visible and which quantity
     * field is saved.
     */
    private TemperatureUnitType unitType;

    private FlattendSpinner<String> temperature_value_spinner_celsius;
    private FlattendSpinner<String> temperature_value_spinner_farenheit;
    private FlattendSpinner<String> measurementTypeSpinner;

    private TemperatureRecord temperatureRecord;
    private TemperatureRecordsService temperatureRecordsService;
    /**
     * Both quantities are kept so that switching units back and forth keeps each spinner's choice,
     * but only the field matching unitType is ever saved.
     */
    private BigDecimal quantityValueCelsius;
    private BigDecimal quantityValueFarenheit;
    private ApplicationPropertiesRegistry registry;

    private ShortNoteDialogEntity shortNoteDialogEntity;
    private TextView notesTextView;

    /**
     * Set only when the user closes the future-time warning, so the warning is not shown again on
     * every focus return; picking a new time or date clears it so the check runs again.
     */
    private boolean shownValidationMessage;

    private SkinConfigurator skinConfigurator;
    private TemperatureStateSynchronizer temperatureStateSynchronizer;

    /**
     * Called when this Activity is created.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.edit_temperature);

        skinConfigurator = new SkinConfigurator(this);
        setupBanner(getText(R.string.editTemperatureActivity_title).toString());

        temperatureStateSynchronizer = new TemperatureStateSynchronizer(this);

        temperature_value_spinner_celsius = (FlattendSpinner<String>) findViewById(R.id.temperature_value_spinner_celsius);
        measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.id.unit_type_spinner);

        temperature_value_spinner_farenheit = (FlattendSpinner<String>) findViewById(R.id.temperature_value_spinner_farenheit);
        measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.id.unit_type_spinner);

        temperatureRecordsService = new TemperatureRecordsService(this);
        // The record must be present in the extras under this key, as
        // EditTemperatureShortNoteDialogEntity.startEditActivity puts it; a missing bundle or key
        // would fail here.
        temperatureRecord = (TemperatureRecord) getIntent().getExtras().getSerializable("temperatureRecord");

        // A missing time defaults to now, so the pickers, the labels and the future-time check
        // always have a date to work with.
        if (temperatureRecord.getRecordedTime() == null) {
            temperatureRecord.setRecordedTime(new Date());
        }

        registry = new ApplicationPropertiesRegistryImpl(this);

        // The stored value seeds the spinner of its own unit and the other spinner starts at that
        // unit's default; for example, a Celsius record of 37.5 preselects 37.5 in the Celsius
        // list while the Fahrenheit list starts at FARENHEIT's default.
        switch (temperatureRecord.getTemperature().getUnitType()) {
            case CELCIUS:
                quantityValueCelsius = temperatureRecord.getTemperature().getTemperatureValue();
                quantityValueFarenheit = TemperatureUnitType.FARENHEIT.getDefaultValue();
                break;
            default:
                quantityValueCelsius = TemperatureUnitType.CELCIUS.getDefaultValue();
                quantityValueFarenheit = temperatureRecord.getTemperature().getTemperatureValue();
        }

        unitType = temperatureRecord.getTemperature().getUnitType();

        // Order matters: the unit spinner must be filled before initializeDefaultMeasurementType
        // selects in it, and saveButton must be assigned before a focus change can reach
        // onWindowFocusChanged.
        initializeDeleteButton();
        initializeActionButtons();
        initializeTimeButtons();
        initializeNotes();
        initializeUnitTypeControl();
        initializeCelsiusValues();
        initializeFarenheitValues();
        initializeDefaultMeasurementType();
    }

    private void initializeDefaultMeasurementType() {
        // The position equals the ordinal only because initializeUnitTypeControl adds the symbols
        // in TemperatureUnitType.values() order.
        measurementTypeSpinner.setSelection(unitType.ordinal());
    }

    private void initializeCelsiusValues() {
        // If no entry's text equals the default, the index stays 0 and the first item is
        // preselected; toPlainString keeps the scale, so a default of 37.50 would not match the
        // entry 37.5.
        int indexOfDefault = 0;
        int runningIndex = 0;

        String minValue = String.valueOf(TemperatureUnitType.CELCIUS.getMinValue());
        String maxValue = String.valueOf(TemperatureUnitType.CELCIUS.getMaxValue());

        String defaultValueString = quantityValueCelsius.toPlainString();

        for (BigDecimal celsiusValue : TemperatureUnitType.CELCIUS.getTemperatureValues()) {
            String stringValue = celsiusValue.toPlainString();

            if (stringValue.equals(defaultValueString)) {
                indexOfDefault = runningIndex;
            }

            // The minimum entry is shown with a leading "<" and the maximum with a trailing "+",
            // marking the ends of the range; the listener strips these markers again before
            // parsing.
            if (celsiusValue.toPlainString().equals(minValue)) {
                stringValue = "<" + stringValue;
            } else if (celsiusValue.toPlainString().equals(maxValue)) {
                stringValue = stringValue + "+";
            }

            temperature_value_spinner_celsius.addData(stringValue);
            runningIndex++;
        }

        temperature_value_spinner_celsius.setSelection(indexOfDefault);
        temperature_value_spinner_celsius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String s = adapterView.getItemAtPosition(i).toString();
                // With the markers removed, "<35.0" parses as 35.0; setScale(1, HALF_UP) then
                // forces one decimal place, so an entry of "38" would be stored as 38.0.
                s = s.replace("<", "");
                s = s.replace("+", "");
                quantityValueCelsius = new BigDecimal(s).setScale(1, BigDecimal.ROUND_HALF_UP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The symbols are added in enum order, which lets the unit position double as the ordinal in
     * initializeDefaultMeasurementType.
     */
    private void initializeUnitTypeControl() {
        for (TemperatureUnitType temperatureUnitType : TemperatureUnitType.values()) {
            measurementTypeSpinner.addData(temperatureUnitType.getSymbol());
        }

        measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String newUnitType = adapterView.getItemAtPosition(i).toString();
                // The displayed symbol is mapped back to its enum constant, so the symbols must be
                // unique for fromSymbol to resolve them.
                EditTemperatureActivity.this.unitType = TemperatureUnitType.fromSymbol(newUnitType);

                FlattendSpinner<String> temperature_value_spinner_celsius = (FlattendSpinner<String>) findViewById(R.id.temperature_value_spinner_celsius);
                FlattendSpinner<String> temperature_value_spinner_farenheit = (FlattendSpinner<String>) findViewById(R.id.temperature_value_spinner_farenheit);

                // Any unit other than Celsius shows the Fahrenheit spinner, which matches the save
                // handler choosing FARENHEIT in its default branch.
                switch (unitType) {
                    case CELCIUS:
                        temperature_value_spinner_farenheit.setVisibility(View.GONE);
                        temperature_value_spinner_celsius.setVisibility(View.VISIBLE);
                        break;
                    default:
                        temperature_value_spinner_celsius.setVisibility(View.GONE);
                        temperature_value_spinner_farenheit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * This mirrors initializeCelsiusValues with the Fahrenheit range, and the same markers and
     * matching rules apply.
     */
    private void initializeFarenheitValues() {
        int indexOfDefault = 0;
        int runningIndex = 0;

        String minValue = String.valueOf(TemperatureUnitType.FARENHEIT.getMinValue());
        String maxValue = String.valueOf(TemperatureUnitType.FARENHEIT.getMaxValue());


        String defaultValueString = quantityValueFarenheit.toPlainString();

        for (BigDecimal farenheitValue : TemperatureUnitType.FARENHEIT.getTemperatureValues()) {
            String stringValue = farenheitValue.toPlainString();

            if (stringValue.equals(defaultValueString)) {
                indexOfDefault = runningIndex;
            }

            if (farenheitValue.toPlainString().equals(minValue)) {
                stringValue = "<" + stringValue;
            } else if (farenheitValue.toPlainString().equals(maxValue)) {
                stringValue = stringValue + "+";
            }

            temperature_value_spinner_farenheit.addData(stringValue);
            runningIndex++;
        }

        temperature_value_spinner_farenheit.setSelection(indexOfDefault);
        temperature_value_spinner_farenheit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String s = adapterView.getItemAtPosition(i).toString();
                s = s.replace("<", "");
                s = s.replace("+", "");
                // Only quantityValueFarenheit changes here; the Celsius choice is left untouched,
                // so switching units does not lose it.
                quantityValueFarenheit = new BigDecimal(s).setScale(1, BigDecimal.ROUND_HALF_UP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initializeNotes() {
        notesTextView = (TextView)findViewById(R.edit_temperature.notesTextView);

        // The note entity holds this same record object, so saving a note in the dialog changes
        // this screen's record and persists it at once; false is passed through as the entity's
        // trimNote flag.
        shortNoteDialogEntity = new EditTemperatureShortNoteDialogEntity(temperatureRecord, notesTextView, this, false);
        notesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ManageShortNoteDialog(EditTemperatureActivity.this,
                        shortNoteDialogEntity,
                        false).show();
            }
        });
    }

    private void initializeTimeButtons() {
        FlattenedButton pickStartTimeButton = (FlattenedButton) findViewById(R.edit_temperature.pickEventTime);
        pickStartTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android creates a managed dialog once through onCreateDialog and reuses it for
                // later showDialog calls with the same id.
                showDialog(SHOW_CHANGE_TIME);
            }
        });

        FlattenedButton pickStartDateButton = (FlattenedButton) findViewById(R.edit_temperature.pickEventDate);
        pickStartDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_DATE);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            case SHOW_CHANGE_TIME:
                // The picker starts at the hour and minute of the record's current time.
                DateTime timeChosen = new DateTime(temperatureRecord.getRecordedTime());
                dialog = TimePickerDialogFactory.newInstance(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                                // The time is rebuilt from the record's current time so that only
                                // the hour and minute change and the date is kept.
                                DateTime dateTime = new DateTime(temperatureRecord.getRecordedTime());
                                temperatureRecord.setRecordedTime(dateTime
                                        .withHourOfDay(hourOfDay)
                                        .withMinuteOfHour(minute)
                                        .toDate());
                                refreshEventTime();
                                // Clearing the flag lets the next focus gain, after the picker
                                // closes, run the future-time check again with the new time.
                                shownValidationMessage = false;
                            }
                        },
                        timeChosen.getHourOfDay(),
                        timeChosen.getMinuteOfHour()
                );
                break;
            case SHOW_CHANGE_DATE:
                DateTime dateChosen = new DateTime(temperatureRecord.getRecordedTime());
                dialog = DatePickerDialogFactory.newInstance(this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                                DateTime dateTime = new DateTime(temperatureRecord.getRecordedTime());
                                temperatureRecord.setRecordedTime(dateTime
                                        .withYear(year)
                                        .withMonthOfYear(monthOfYear + 1)
                                        .withDayOfMonth(dayOfMonth)
                                        .toDate());
                                refreshEventTime();
                                shownValidationMessage = false;
                            }
                        },

                        dateChosen
                );
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;

        }
        return dialog;
    }


    /**
     * Runs each time the window gains or loses focus, including when a picker or alert closes,
     * which is how the validation catches a newly chosen time.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !shownValidationMessage) {
            Date currentDate = new Date();

            // Save is re-enabled first, so correcting a time that was in the future unlocks it
            // again.
            saveButton.setEnabled(true);
            // Only a time strictly after the current instant fails; a time equal to now still
            // passes.
            if (temperatureRecord.getRecordedTime().after(currentDate)) {
                saveButton.setEnabled(false);
                AlertDialog.Builder alertDialog = AlertDialogFactory.newAlertBuilder(EditTemperatureActivity.this);

                alertDialog.setMessage(Html.fromHtml(getText(R.string.editTemperatureActivity_validationFail_not_in_future).toString()))
                        .setCancelable(false)
                        .setTitle(Html.fromHtml("<b>" + getText(R.string.editTemperatureActivity_validationFail) + "</b>"))
                        .setPositiveButton(getResources().getText(R.string.close),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // The alert cannot be cancelled, so this button is the
                                        // only way to set the flag and stop the warning from
                                        // repeating; save stays disabled until the time is
                                        // corrected.
                                        shownValidationMessage = true;
                                        dialog.dismiss();
                                    }
                                });

                alertDialog.show();
            }
        }
    }

    private void initializeActionButtons() {
        saveButton = findViewById(R.edit_temperature.update);
        // The save handler is combined with a listener that closes this activity, so one tap both
        // saves and leaves the screen.
        saveButton.setOnClickListener(new CompositeOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Toast.makeText(EditTemperatureActivity.this, getText(R.string.editTemperatureActivity_changesSaved), Toast.LENGTH_SHORT).show();

                // Only the quantity for the selected unit is saved; for example, if the user picks
                // 99.5 in Fahrenheit and then switches back to Celsius, the Celsius value is
                // stored and 99.5 is discarded.
                switch (unitType) {
                    case CELCIUS:
                        temperatureRecord.setTemperature(new TemperatureValue(TemperatureUnitType.CELCIUS, quantityValueCelsius));
                        break;
                    default:
                        temperatureRecord.setTemperature(new TemperatureValue(TemperatureUnitType.FARENHEIT, quantityValueFarenheit));
                }

                // The record is persisted first, and then the synchronizer is given the updated
                // record.
                temperatureRecordsService.update(temperatureRecord);
                temperatureStateSynchronizer.synchronizeUpdate(temperatureRecord);
            }

        }, new CloseCurrentActivityOnClickViewListener(this)));

    }

    private void initializeDeleteButton() {
        View deleteButton = findViewById(R.edit.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                AlertDialog.Builder alertDialog = AlertDialogFactory.newAlertBuilder(EditTemperatureActivity.this);

                alertDialog.setMessage(getText(R.string.editTemperatureActivity_deleteThisItem))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getText(R.string.yes),
                                new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        temperatureRecordsService.delete(temperatureRecord.getId());
                                        temperatureStateSynchronizer.synchronizeDelete(temperatureRecord);
                                    }

                                }, new CloseDialogFromDialogOnClickListener(), new CloseCurrentActivityFromDialogOnClickViewListener(
                                        EditTemperatureActivity.this), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        Toast.makeText(EditTemperatureActivity.this,
                                                getText(R.string.editTemperatureActivity_itemDeleted),
                                                Toast.LENGTH_LONG).show();
                                    }

                                })).setNegativeButton(getResources().getText(R.string.no),
                                new CloseDialogFromDialogOnClickListener());

                alertDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The skin and the date and time labels are refreshed on every resume, not only on first
        // creation.
        skinConfigurator.configure();
        refreshEventTime();
    }

    /**
     * Writes the record's recorded time onto the date and time buttons; both pickers call it after
     * changing the record so the labels stay in step.
     */
    private void refreshEventTime() {
        FlattenedButton pickStartDateButton = (FlattenedButton) findViewById(R.edit_temperature.pickEventDate);
        FlattenedButton pickStartTimeButton = (FlattenedButton) findViewById(R.edit_temperature.pickEventTime);

        Date time = temperatureRecord.getRecordedTime();
        pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(time));
        pickStartTimeButton.setText(DATE_FORMATTER.formatTime(time, this));
    }
}
