/*
 * Connects a pumping-entry view's buttons, date and time pickers, duration checkbox and unit
 * spinner to a PumpingsService and to follow-up screen, widget and notification updates. The
 * fields startTime, endTime, usesTimer and bottleMeasurementType are shared state: the pickers,
 * checkbox and spinner write them, and the action-button handlers read them when a record is
 * built. initialize is expected to run once after construction, and it registers all handlers and
 * sets the initial control state. The middle button checks the chosen times and then calls create
 * on a background thread; the right button calls start and opens a timer screen. The left button
 * only closes, and showTimeSelection decides whether the time controls or the right button is
 * shown.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyPumpingsNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.pumpings.LargePumpingsTimerActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.MainPumpingsActivity;
import au.com.melridex.android.babyfeeding.client.android.pumpings.PumpingsStateSynchronizer;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class RecordPumpingViewInitializer {

    /**
     * Used as the Context for the services, dialogs, toasts, string lookups and activity launches.
     */
    private final Activity activity;
    private final RecordPumpingView recordPumpingView;
    private final GeneralListener onCompleteListener;
    private final GeneralListener onCloseListener;
    /**
     * Both ends default to the construction instant, so an untouched form records the moment the
     * form was built.
     */
    private DateTime startTime = new DateTime();
    private DateTime endTime = new DateTime();
    private final PumpingsService pumpingsService;
    private final WidgetStateSynchronizer widgetStateSynchronizer;
    private final ApplicationPropertiesRegistry applicationPropertiesRegistry;
    private final PumpingsStateSynchronizer pumpingsStateSynchronizer;
    /**
     * Stays false until the duration checkbox is ticked; it chooses which checks validateTime
     * applies and is passed as the last argument to create.
     */
    private boolean usesTimer = false;
    /**
     * Shared by every instance because it is static; it formats the texts of all four date and
     * time buttons.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
    /**
     * Loaded from the properties registry in initializeDefaultMeasurementType, then replaced
     * whenever the spinner selection changes.
     */
    private BottleMeasurementType bottleMeasurementType;
    private final PumpingSide pumpingSide;
    private final boolean showTimeSelection;

    /**
     * All four services are built here from the same activity, so they exist before initialize
     * attaches any handler that uses them.
     */
    public RecordPumpingViewInitializer(Activity activity, RecordPumpingView recordPumpingView, GeneralListener onCompleteListener, GeneralListener onCloseListener, PumpingSide pumpingSide, boolean showTimeSelection) {
        this.activity = activity;
        this.recordPumpingView = recordPumpingView;
        this.onCompleteListener = onCompleteListener;
        this.onCloseListener = onCloseListener;
        this.pumpingSide = pumpingSide;
        this.showTimeSelection = showTimeSelection;
        this.pumpingsService = new PumpingsService(activity);
        this.applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);
        this.pumpingsStateSynchronizer = new PumpingsStateSynchronizer(activity);

        widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
    }

    public void initialize() {
        initializeCancelButton();
        initializeUpdateButton();

        // The spinner must be filled before the next call selects the stored default by position,
        // or there would be no item at that index.
        initializeMeasurementType();
        initializeDefaultMeasurementType();
        initializeStartDateTime();
        // Runs after the time controls are set up, so it can hide the end-time container that
        // initializeStartDateTime left in place.
        initializeHasDuration();
        initializeSingleLineQuantity();
    }

    private void initializeSingleLineQuantity() {
        recordPumpingView.getQuantityTextField().singleLine();
    }

    /**
     * Because usesTimer is false on a fresh instance, the checkbox starts unchecked and the
     * end-time row starts hidden.
     */
    private void initializeHasDuration() {
        final CheckBox hasDurationCheckbox = recordPumpingView.getHasDurationCheckbox();
        hasDurationCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDurationCheckbox.isChecked()) {
                    usesTimer = true;
                    recordPumpingView.getEndTimeContainer().setVisibility(LinearLayout.VISIBLE);
                }
                else {
                    usesTimer = false;
                    recordPumpingView.getEndTimeContainer().setVisibility(LinearLayout.GONE);
                }
                // Each toggle, on or off, resets the end to the start, so a newly enabled duration
                // is zero until the end pickers change it. The same thing happens when the box is
                // unchecked.
                endTime = startTime;
                // Writes the same four button texts as updateDateAndTimeButtons, so the reset
                // endTime is shown at once.
                refreshEventTime();
            }
        });

        // Sets the checkbox and container to match usesTimer without going through the click
        // listener, so endTime is left as it is here.
        if (usesTimer) {
            hasDurationCheckbox.setChecked(true);
            recordPumpingView.getEndTimeContainer().setVisibility(LinearLayout.VISIBLE);
        }
        else {
            hasDurationCheckbox.setChecked(false);
            recordPumpingView.getEndTimeContainer().setVisibility(LinearLayout.GONE);
        }
    }

    private void refreshEventTime() {
        FlattenedButton startDateButton = recordPumpingView.getStartDateButton();
        FlattenedButton startTimeButton = recordPumpingView.getStartTimeButton();

        startDateButton.setText(DATE_FORMATTER.formatDateFor(startTime.toDate()));
        startTimeButton.setText(DATE_FORMATTER.formatTime(startTime.toDate(), activity));

        FlattenedButton endDateButton = recordPumpingView.getEndDateButton();
        FlattenedButton endTimeButton = recordPumpingView.getEndTimeButton();

        endDateButton.setText(DATE_FORMATTER.formatDateFor(endTime.toDate()));
        endTimeButton.setText(DATE_FORMATTER.formatTime(endTime.toDate(), activity));
    }

    private void initializeStartDateTime() {
        recordPumpingView.getStartTimeButton().setOnClickListener(new View.OnClickListener() {

            public void onClick (View v) {
                Dialog timePickerDialog = TimePickerDialogFactory.newInstance(activity,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                // Only the hour and minute change; the date part and the seconds
                                // already in startTime are kept.
                                DateTime t = new DateTime(startTime);
                                t = t.withHourOfDay(hour);
                                t = t.withMinuteOfHour(minute);
                                startTime = t;
                                updateDateAndTimeButtons();
                            }
                        },
                        startTime.getHourOfDay(),
                        startTime.getMinuteOfHour());

                timePickerDialog.show();
            }
        });

        recordPumpingView.getStartDateButton().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final Dialog datePickerDialog = DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    // Year, then month, then day are applied in turn. Joda's month setter clamps
                    // the day to the new month's length, so with a current date of 31 January and
                    // a pick of 15 February, the month step gives 28 or 29 February and the day
                    // step then gives 15 February, with no invalid date in between.
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        DateTime t = new DateTime(startTime);
                        t = t.withYear(year);
                        // the picker's month is zero-based
                        t = t.withMonthOfYear((month + 1));
                        t = t.withDayOfMonth(day);
                        startTime = t;
                        updateDateAndTimeButtons();
                    }
                }, startTime);
                datePickerDialog.show();
            }
        });

        recordPumpingView.getEndTimeButton().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Dialog timePickerDialog = TimePickerDialogFactory.newInstance(activity,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                // Copies the start-time handler but edits endTime, so the two ends
                                // can be changed separately.
                                DateTime t = new DateTime(endTime);
                                t = t.withHourOfDay(hour);
                                t = t.withMinuteOfHour(minute);
                                endTime = t;
                                updateDateAndTimeButtons();
                            }
                        },
                        endTime.getHourOfDay(),
                        endTime.getMinuteOfHour());
                timePickerDialog.show();
            }
        });

        recordPumpingView.getEndDateButton().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final Dialog datePickerDialog = DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // Uses the same zero-based month conversion as the start date picker:
                        // picking March gives month 2, which is stored as month 3.
                        DateTime t = new DateTime(endTime);
                        t = t.withYear(year);
                        t = t.withMonthOfYear((month + 1));
                        t = t.withDayOfMonth(day);
                        endTime = t;
                        updateDateAndTimeButtons();                  
                    }
                }, endTime);
                datePickerDialog.show();
            }
        });

        // Fills all four buttons before the user touches anything, so they show the construction
        // time.
        updateDateAndTimeButtons();

        LinearLayout container = recordPumpingView.getTimeSelectionContainer();

        // Only one way of finishing is offered. When time selection is shown, the right
        // (start-now) button is hidden and the middle button saves the chosen times. When it is
        // hidden, the right button is offered.
        if (showTimeSelection) {
            container.setVisibility(LinearLayout.VISIBLE);
            recordPumpingView.getActionButtons().setRightButtonVisible(false);
        } else {
            recordPumpingView.getActionButtons().setRightButtonVisible(true);
            container.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Shows a toast for the first failed rule and returns false; the caller then keeps the form
     * open.
     */
    private boolean validateTime(DateTime startTime, DateTime endTime) {
        boolean valid;
        Date now = new Date();
        // With a duration, only the end is checked against now. The start needs no check of its
        // own here, because an end that is not in the future and not before the start means the
        // start is not in the future either. For example, a start of 10:00 with an end of 09:30
        // fails the second test.
        if (usesTimer) {
            if (endTime.toDate().after(now)) {
                Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_in_future), Toast.LENGTH_LONG).show();
                valid = false;
            }
            else if (endTime.toDate().before(startTime.toDate())) {
                Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_before_start_time), Toast.LENGTH_LONG).show();
                valid = false;
            }
            else {
                valid = true;
            }
        }
        else {
            // Without a duration, endTime is not checked at all, even though create still receives
            // it.
            if (startTime.toDate().after(now)) {
                Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_in_future), Toast.LENGTH_LONG).show();
                valid = false;
            }
            else {
                valid = true;
            }
        }
        return valid;
    }

    private void updateDateAndTimeButtons() {
        recordPumpingView.getStartDateButton().setText(DATE_FORMATTER.formatDateFor(startTime.toDate()));
        recordPumpingView.getStartTimeButton().setText(DATE_FORMATTER.formatTime(startTime.toDate(), activity));

        recordPumpingView.getEndDateButton().setText(DATE_FORMATTER.formatDateFor(endTime.toDate()));
        recordPumpingView.getEndTimeButton().setText(DATE_FORMATTER.formatTime(endTime.toDate(), activity));
    }

    private void initializeDefaultMeasurementType() {
        // The stored default decides both the spinner's first selection and the unit used if the
        // user never changes it.
        bottleMeasurementType = applicationPropertiesRegistry.loadBottleMeasurementType();

        // The spinner was filled in values() order, so a constant's ordinal is its position; the
        // third constant, ordinal 2, selects position 2.
        recordPumpingView.getMeasurementTypeSpinner().setSelection(bottleMeasurementType.ordinal());
    }

    private void initializeMeasurementType() {
        for (BottleMeasurementType bottleMeasurementType : BottleMeasurementType.values()) {
            // Adds one entry per enum constant, in declaration order, which the ordinal-based
            // selection above depends on.
            recordPumpingView.getMeasurementTypeSpinner().addData(bottleMeasurementType.getUnit());
        }
        recordPumpingView.getMeasurementTypeSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected unit text is turned back into a constant through fromUnit, so each
                // unit string must map to one constant.
                String unit = parent.getItemAtPosition(position).toString();
                bottleMeasurementType = BottleMeasurementType.fromUnit(unit);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initializeUpdateButton() {
        recordPumpingView.getActionButtons().setOnClickListenerForRight(new View.OnClickListener() {
            public void onClick(View v) {
                // Quantity reading, the service call and the follow-up updates all run off the UI
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        BigDecimal quantityAmount = recordPumpingView.getQuantity();
                        // The bottle measurement type is converted to a pumping measurement type
                        // through its getMeasurementType value.
                        PumpingQuantity quantity = PumpingQuantity.from(quantityAmount, PumpingMeasurementType.from(bottleMeasurementType.getMeasurementType()));

                        PumpingRecord pumping = pumpingsService.start(pumpingSide, quantity);

                        if (applicationPropertiesRegistry.isAutoFullScreenTimer()) {
                            // The record is handed over through a static field before the activity
                            // starts, so the timer screen can read it once it opens.
                            LargePumpingsTimerActivity.transferPumping = pumping;
                            activity.startActivity(new Intent(activity, LargePumpingsTimerActivity.class));
                        } else {
                            activity.startActivity(new Intent(activity, MainPumpingsActivity.class));
                        }

                        widgetStateSynchronizer.synchronizePumpingsStart();

                        CreateStickyPumpingsNotificationListener onClickListener = new CreateStickyPumpingsNotificationListener(activity);
                        // The notification listener is invoked directly with a null view, so its
                        // work runs without a real click.
                        onClickListener.onClick(null);

                        // The form closes only after the service call, the activity launch, the
                        // widget update and the notification have run on this thread.
                        onCloseListener.onEvent();
                    }
                }.start();
            }
        });

        recordPumpingView.getActionButtons().setOnClickListenerForMiddle(new CompositeOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Validation runs on the UI thread because it may show a toast; nothing is
                    // saved if it fails.
                    boolean valid = validateTime(startTime, endTime);

                    if (valid) {
                        new Thread() {
                            @Override
                            public void run() {
                                BigDecimal quantityAmount = recordPumpingView.getQuantity();
                                PumpingQuantity quantity = PumpingQuantity.from(quantityAmount, PumpingMeasurementType.from(bottleMeasurementType.getMeasurementType()));
                                // The current startTime and endTime values and the usesTimer flag
                                // are read when this thread runs, not when the button was pressed.
                                pumpingsService.create(pumpingSide, quantity, startTime.toDate(), endTime.toDate(), usesTimer);
                                // The completion listener fires on this background thread after
                                // create returns, and the state synchronizer is told about the new
                                // record after that.
                                onCompleteListener.onEvent();
                                pumpingsStateSynchronizer.synchronizeAdd(pumpingSide);
                            }
                        }.start();

                        // The success toast and the close below run at once on the UI thread,
                        // without waiting for the save thread to finish. The pattern is filled
                        // with the label for pumpingSide.
                        String rawString = activity.getString(R.string.newPumpingDialog_new_pumping_success);
                        String formattedString = MessageFormat.format(rawString, activity.getResources().getString(pumpingSide.getLabelResource()));

                        Toast.makeText(activity, formattedString, Toast.LENGTH_SHORT).show();
                        onCloseListener.onEvent();
                    }
                }
        }));
    }

    private void initializeCancelButton() {
        recordPumpingView.getActionButtons().setOnClickListenerForLeft(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling only fires the close listener; nothing is saved or validated.
                onCloseListener.onEvent();
            }
        });
    }

}
