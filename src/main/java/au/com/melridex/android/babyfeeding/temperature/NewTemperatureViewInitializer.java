/*
 * Wires up a temperature-entry form whose views come from a RecordTemperatureView, then saves what
 * the user picked. After construction, initialize() fetches the views, loads default values and
 * attaches listeners. Those listeners keep unitType, the Celsius and Fahrenheit values and
 * recordTime up to date, and the right button's handler reads them when it saves. Saving runs on a
 * new thread: it stores the record through TemperatureRecordsService, hands the same record to
 * TemperatureStateSynchronizer, fires onCompleteListener, then posts a toast back to the UI
 * thread. onCloseListener fires at once on the UI thread, without waiting for the save.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.temperature.TemperatureStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.Date;

import org.joda.time.DateTime;

import static au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType.CELCIUS;
import static au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType.FARENHEIT;
import static au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType.fromSymbol;

public class NewTemperatureViewInitializer {

    /**
     * Static, so every instance shares it; only updateStartTime uses it.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    private final Activity activity;
    private final RecordTemperatureView recordTemperatureView;

    /**
     * Shown or hidden in initializeStartTimeButtons according to showTimeSelection.
     */
    private View time_selection_container;

    private FlattenedButton pickStartTimeButton;
    private FlattenedButton pickStartDateButton;

    /**
     * Starts one minute before construction, e.g. 10:29 for a form built at 10:30. The pickers
     * replace only the fields they set, so the rest of this value carries over.
     */
    private DateTime recordTime = new DateTime().minusMinutes(1);

    private final GeneralListener onCompleteListener;
    private final GeneralListener onCloseListener;

    /**
     * When false the picker container is hidden, so the saved time stays the default recordTime.
     */
    private final boolean showTimeSelection;

    private final TemperatureRecordsService temperatureRecordsService;
    private final ApplicationPropertiesRegistryImpl registry;
    private final TemperatureStateSynchronizer temperatureStateSynchronizer;

    private FlattendEditTextBlock editText;
    private FlattenedDialogTwoButtons actionButtons;

    /**
     * Decides which of the two values below is saved. Each unit keeps its own selection, so
     * switching units does not lose the other spinner's choice.
     */
    private TemperatureUnitType unitType;
    private BigDecimal quantityValueCelsius;
    private BigDecimal quantityValueFarenheit;

    /**
     * Only creates the helpers from the activity. No view is touched until initialize() runs.
     */
    public NewTemperatureViewInitializer(final Activity activity, RecordTemperatureView recordTemperatureView,
                                         GeneralListener onCompleteListener, GeneralListener onCloseListener,
                                         boolean showTimeSelection) {
        this.activity = activity;
        this.recordTemperatureView = recordTemperatureView;
        this.onCompleteListener = onCompleteListener;
        this.onCloseListener = onCloseListener;
        this.showTimeSelection = showTimeSelection;
        this.temperatureRecordsService = new TemperatureRecordsService(activity);
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.temperatureStateSynchronizer = new TemperatureStateSynchronizer(activity);
    }

    /**
     * The view fields must be assigned first, because every initializer method below reads them.
     */
    public void initialize() {
        time_selection_container = recordTemperatureView.getTimeSelectionContainer();
        editText = recordTemperatureView.getNotesTextView();
        pickStartTimeButton = recordTemperatureView.getPickStartTimeButton();
        pickStartDateButton = recordTemperatureView.getPickStartDateButton();

        // Taken from the registry so a save uses the stored unit even before the unit spinner
        // reports a selection.
        unitType = registry.getTemperatureUnitType();
        // Match the spinners' default positions set in initializeCelsiusValues and
        // initializeFarenheitValues.
        quantityValueCelsius = CELCIUS.getDefaultValue();
        quantityValueFarenheit = FARENHEIT.getDefaultValue();

        initializeActionButtons();
        initializeStartTimeButtons();

        // The unit spinner must be filled before initializeDefaultMeasurementType selects a
        // position in it.
        initializeUnitTypeControl();
        initializeCelsiusValues();
        initializeFarenheitValues();
        initializeDefaultMeasurementType();
    }

    /**
     * Selecting by ordinal works because initializeUnitTypeControl adds symbols in values() order,
     * so position i holds the unit whose ordinal is i.
     */
    private void initializeDefaultMeasurementType() {
        FlattendSpinner typeSpinner = recordTemperatureView.getUnitTypeSpinner();
        typeSpinner.setSelection(registry.getTemperatureUnitType().ordinal());
    }

    /**
     * Fills the Celsius spinner as strings, marking the minimum with a leading "<" and the maximum
     * with a trailing "+". The default position is found by comparing plain strings.
     */
    private void initializeCelsiusValues() {
        FlattendSpinner<String> temperature_value_spinner_celsius = recordTemperatureView.getCelsiusSpinner();
        int position = 0;
        int defaultPosition = 0;
        // Min and max are matched by their string form, so a marker is added only when that string
        // equals the list value's toPlainString().
        String min = String.valueOf(CELCIUS.getMinValue());
        String max = String.valueOf(CELCIUS.getMaxValue());
        BigDecimal v = CELCIUS.getDefaultValue();
        String sd = v.toPlainString();
        for (BigDecimal temperatureValue : CELCIUS.getTemperatureValues()) {
            String tpp = temperatureValue.toPlainString();
            // If no value matches the default, defaultPosition stays 0 and the first entry is
            // selected.
            if(tpp.equals(sd)) {
                defaultPosition = position;
            }
            if(temperatureValue.toPlainString().equals(min)) {
                tpp = "<"+tpp;
            } else if(temperatureValue.toPlainString().equals(max)) {
                tpp = tpp+"+";
            }
            temperature_value_spinner_celsius.addData(tpp);
            position++;
        }
        temperature_value_spinner_celsius.setSelection(defaultPosition);
        temperature_value_spinner_celsius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Strips the markers so the text parses again, e.g. "<35.0" becomes 35.0 and "42+"
                // becomes 42.0, each rounded half-up to one decimal place.
                String v = parent.getItemAtPosition(position).toString();
                v = v.replace("<", "").replace("+","");
                quantityValueCelsius = new BigDecimal(v).setScale(1, BigDecimal.ROUND_HALF_UP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same construction as the Celsius list, applied to the Fahrenheit spinner and value.
     */
    private void initializeFarenheitValues() {
        FlattendSpinner<String> temperature_value_spinner_farenheit = recordTemperatureView.getFarenheitSpinner();
        int position = 0;
        int defaultPosition = 0;
        String min = String.valueOf(FARENHEIT.getMinValue());
        String max = String.valueOf(FARENHEIT.getMaxValue());
        BigDecimal v = FARENHEIT.getDefaultValue();
        String sd = v.toPlainString();
        for (BigDecimal temperatureValue : FARENHEIT.getTemperatureValues()) {
            String tpp = temperatureValue.toPlainString();
            if(tpp.equals(sd)) {
                defaultPosition = position;
            }
            if(temperatureValue.toPlainString().equals(min)) {
                tpp = "<"+tpp;
            } else if(temperatureValue.toPlainString().equals(max)) {
                tpp = tpp+"+";
            }
            temperature_value_spinner_farenheit.addData(tpp);
            position++;
        }
        temperature_value_spinner_farenheit.setSelection(defaultPosition);
        temperature_value_spinner_farenheit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Parses back the same way as the Celsius listener, with the markers removed
                // before BigDecimal parsing.
                String v = parent.getItemAtPosition(position).toString();
                v = v.replace("<", "").replace("+","");
                quantityValueFarenheit = new BigDecimal(v).setScale(1, BigDecimal.ROUND_HALF_UP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Adds unit symbols in values() order. The listener maps the chosen symbol back with
     * fromSymbol and shows only the matching value spinner.
     */
    private void initializeUnitTypeControl() {
        FlattendSpinner<String> units = recordTemperatureView.getUnitTypeSpinner();
        for (final TemperatureUnitType temperatureUnitType : TemperatureUnitType.values()) {
            units.addData(temperatureUnitType.getSymbol());
        }
        units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String v = parent.getItemAtPosition(position).toString();
                unitType = fromSymbol(v);
                FlattendSpinner<String> temperature_value_spinner_celsius = recordTemperatureView.getCelsiusSpinner();
                FlattendSpinner<String> temperature_value_spinner_farenheit = recordTemperatureView.getFarenheitSpinner();
                switch (unitType) {
                    case CELCIUS:
                        temperature_value_spinner_farenheit.setVisibility(View.GONE);
                        temperature_value_spinner_celsius.setVisibility(View.VISIBLE);
                        break;
                    // Any unit other than CELCIUS shows the Fahrenheit spinner.
                    default:
                        temperature_value_spinner_celsius.setVisibility(View.GONE);
                        temperature_value_spinner_farenheit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows the current recordTime on both buttons before attaching the picker dialogs.
     */
    private void initializeStartTimeButtons() {
        updateStartTime();
        pickStartTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Copies recordTime and changes only the hour and minute, so the chosen
                        // date is kept.
                        DateTime updatedTime = new DateTime(recordTime);
                        updatedTime = updatedTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);

                        // A time in the future only disables the right button; the value is still
                        // stored and shown.
                        validateTimes(updatedTime);
                        recordTime = updatedTime;
                        updateStartTime();
                    }
                }, recordTime.getHourOfDay(), recordTime.getMinuteOfHour());

                timePickerDialog.show();
            }
        });

        pickStartDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        DateTime updatedTime = new DateTime(recordTime);
                        // DatePicker months start at zero while Joda months start at one, so
                        // picking March gives 2 and is stored as 3.
                        updatedTime = updatedTime.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                        validateTimes(updatedTime);
                        recordTime = updatedTime;
                        updateStartTime();
                    }
                }, recordTime);

                datePickerDialog.show();
            }
        });

        if (showTimeSelection) {
            time_selection_container.setVisibility(View.VISIBLE);
        } else {
            time_selection_container.setVisibility(View.GONE);
        }
    }

    /**
     * Checks against the current moment each time a picker changes recordTime. A future time shows
     * a toast and disables the right button; any other time enables it again.
     */
    private void validateTimes(DateTime updatedTime) {
        boolean isValid = true;

        Date now = new Date();
        if (updatedTime.toDate().after(now)) {
            Toast.makeText(activity, activity.getString(R.string.dialog_add_temperature_error_time_in_future), Toast.LENGTH_LONG).show();
            isValid = false;
        }

        actionButtons.setRightButtonEnabled(isValid);
    }

    /**
     * Date and time are formatted separately, one onto each button.
     */
    private void updateStartTime() {
        pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(recordTime.toDate()));
        pickStartTimeButton.setText(DATE_FORMATTER.formatTime(recordTime.toDate(), activity));
    }


    /**
     * The left button only fires the close listener; the right button saves.
     */
    private void initializeActionButtons() {
        actionButtons = recordTemperatureView.getActionButtons();
        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseListener.onEvent();
            }
        });

        actionButtons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The save runs off the UI thread. It reads the note text and the current field
                // values when the thread starts running.
                new Thread() {
                    @Override
                    public void run() {
                        String noteString = editText.getText().toString();

                        // Only the value for the current unitType is saved; the other spinner's
                        // value is ignored.
                        BigDecimal quantityValue;
                        switch (unitType) {
                            case CELCIUS:
                                quantityValue = quantityValueCelsius;
                                break;
                            default:
                                quantityValue = quantityValueFarenheit;
                                break;
                        }

                        // The same Date and TemperatureValue go to both the service and the
                        // synchronizer, so the two records match.
                        Date recordDate = recordTime.toDate();
                        TemperatureValue temperatureValue = new TemperatureValue(unitType, quantityValue);
                        temperatureRecordsService.create(recordDate, temperatureValue, noteString);
                        temperatureStateSynchronizer.synchronizeAdd(new TemperatureRecord(recordDate, temperatureValue, noteString));

                        // Runs on the background thread, not on the UI thread.
                        onCompleteListener.onEvent();

                        // A Toast must be shown from the UI thread, so the notice is posted back
                        // through runOnUiThread.
                        NewTemperatureViewInitializer.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new ShowToastForNewTemperatureCreationListener(activity).onClick(view);
                            }
                        });
                    }
                }.start();
                // Called right after the thread starts, so closing does not wait for the save to
                // finish.
                onCloseListener.onEvent();
            }
        });
    }

}
