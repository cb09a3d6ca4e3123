/*
 * Wires up a dialog for entering a bottle feed: five liquid-type image buttons, a unit spinner, a
 * quantity field, optional start and end date/time pickers, and a two-button action bar. After
 * construction, initialize() attaches the listeners and then applies saved defaults. The listeners
 * share state through the fields liquidType, bottleMeasurementType, startTime and endTime, which
 * the save actions read later. When showTime is true the right button records a finished feed over
 * the chosen interval; otherwise it starts a running feed along with its timer, notification and
 * widget updates. In both modes the store call runs on a new thread while the dialog is closed at
 * once through onCloseListener.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.LoadLargeFeedTimerActivityListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StartMainActivityUpdateTimerServiceListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeStartFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateFeedingHistoriesViewListener;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.DefaultBottleQuantityConfig;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class StartBottleFeedViewInitializer {

    /**
     * One formatter shared by all instances, used only to render the date and time button labels.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    /**
     * Starting values for the record-a-past-feed mode, taken when the object is built: start is 10
     * minutes and end is 1 minute before then. That 9-minute interval passes every check in
     * validateTimes.
     */
    private DateTime startTime = new DateTime().minusMinutes(10);
    private DateTime endTime = new DateTime().minusMinutes(1);

    private final Activity activity;
    private final StartBottleFeedView startBottleFeedView;
    /**
     * True selects the mode that records a completed feed with explicit times; false hides the
     * pickers and starts a feed now.
     */
    private final boolean showTime;
    private final GeneralListener onCloseListener;
    /**
     * Varargs, so this is an empty array when the caller passes none. Each listener is fired after
     * the right button's work has been handed off.
     */
    private final GeneralListener[] additionalOnStartListeners;

    /**
     * Current liquid type, package-visible and also settable through setLiquidType. It stays null
     * if no default is stored and nothing changes it, and is then passed as null to the service
     * and to setDefaultBottleLiquidType.
     */
    BottleLiquidType liquidType;
    /**
     * Unit of the quantity field, first loaded from saved settings and afterwards updated by the
     * spinner's selection listener; createCurrentBottleQuantity reads it.
     */
    private BottleMeasurementType bottleMeasurementType;
    private BottleFeedingService bottleFeedingService;
    private ApplicationPropertiesRegistry applicationPropertiesRegistry;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    /**
     * Kept as fields so initializeSelectedValuesToDefault can switch the default type's button to
     * its highlighted image; they are null until initializeLiquidTypeButtons runs.
     */
    private ImageButton formula;
    private ImageButton pump;
    private ImageButton milk;
    private ImageButton water;
    private ImageButton other;

    /**
     * Only stores the arguments and builds the service, settings registry and widget synchronizer
     * from the activity; no view is touched until initialize() is called.
     */
    public StartBottleFeedViewInitializer(Activity activity,
                                          StartBottleFeedView startBottleFeedView,
                                          boolean showTime,
                                          GeneralListener onCloseListener,
                                          GeneralListener ... additionalOnStartListeners) {
        this.activity = activity;
        this.startBottleFeedView = startBottleFeedView;
        this.showTime = showTime;
        this.onCloseListener = onCloseListener;
        this.additionalOnStartListeners = additionalOnStartListeners;

        bottleFeedingService = new BottleFeedingServiceImpl(activity);
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);
        widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
    }

    /**
     * The order matters: the liquid-type buttons must exist before defaults are applied, and the
     * spinner must hold its unit entries before any setSelection by ordinal. The default
     * quantity's unit is applied after the stored unit, so it wins when both exist.
     */
    public void initialize() {
        initializeCancelButton();
        initializeUpdateButton();
        initializeDefaultButton();
        initializeLiquidTypeButtons();
        initializeMeasurementType();
        initializeDefaultMeasurementType();
        initializeSelectedValuesToDefault();

        initializeTimePicker();

        initializeSingleLineQuantity();
    }

    private void initializeSingleLineQuantity() {
        startBottleFeedView.getQuantityTextField().singleLine();
    }

    /**
     * Each button gets its own listener, bound to this initializer, the view and the type it
     * stands for.
     */
    private void initializeLiquidTypeButtons() {
        formula = startBottleFeedView.getLiquidTypeButtonFormula();
        formula.setOnClickListener(new LiquidTypeClickedListener(this, startBottleFeedView, formula, BottleLiquidType.FORMULA));

        pump = startBottleFeedView.getLiquidTypeButtonPump();
        pump.setOnClickListener(new LiquidTypeClickedListener(this, startBottleFeedView, pump, BottleLiquidType.PUMP));

        milk = startBottleFeedView.getLiquidTypeButtonMilk();
        milk.setOnClickListener(new LiquidTypeClickedListener(this, startBottleFeedView, milk, BottleLiquidType.MILK));

        water = startBottleFeedView.getLiquidTypeButtonWater();
        water.setOnClickListener(new LiquidTypeClickedListener(this, startBottleFeedView, water, BottleLiquidType.WATER));

        other = startBottleFeedView.getLiquidTypeButtonOther();
        other.setOnClickListener(new LiquidTypeClickedListener(this, startBottleFeedView, other, BottleLiquidType.OTHER));
    }

    /**
     * When showTime is false the pickers are hidden and never wired, so startTime and endTime keep
     * their constructor values, which only the showTime save path uses.
     */
    private void initializeTimePicker() {
        LinearLayout container = startBottleFeedView.getTimePickerContainer();
        if (showTime) {
            container.setVisibility(View.VISIBLE);
            initializeStartTimeButtons();
            initializeEndTimeButtons();
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites both end-time button labels from endTime; called once at setup and again after each
     * edit.
     */
    private void updateEndTime() {
        startBottleFeedView.getPickEndDateButton().setText(DATE_FORMATTER.formatDateFor(endTime.toDate()));
        startBottleFeedView.getPickEndTimeButton().setText(DATE_FORMATTER.formatTime(endTime.toDate(), activity));
    }

    private void updateStartTime() {
        startBottleFeedView.getPickStartDateButton().setText(DATE_FORMATTER.formatDateFor(startTime.toDate()));
        startBottleFeedView.getPickSTartTimeButton().setText(DATE_FORMATTER.formatTime(startTime.toDate(), activity));
    }

    /**
     * Checks the candidate pair against the current clock in a fixed order and toasts only the
     * first rule that fails; the right action button is enabled only when every rule passes. For
     * example, with now at 10:30, start at 10:00 and a new end of 09:50, the end is not in the
     * future but is before the start, so the end-before-start message shows and saving is
     * disabled. Equal start and end pass.
     */
    private void validateTimes(DateTime startTime, DateTime endTime) {
        boolean valid = true;

        // One snapshot of the clock is used for both future checks.
        Date now = new Date();
        if (endTime.toDate().after(now)) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_in_future), Toast.LENGTH_LONG).show();
            valid = false;
        } else if (endTime.toDate().before(startTime.toDate())) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_before_start_time), Toast.LENGTH_LONG).show();
            valid = false;
        } else if (startTime.toDate().after(now)) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_in_future), Toast.LENGTH_LONG).show();
            valid = false;
        } else if (startTime.toDate().after(endTime.toDate())) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_after_end_time), Toast.LENGTH_LONG).show();
            valid = false;
        }

        startBottleFeedView.getActionsButton().setRightButtonEnabled(valid);
    }

    private void initializeEndTimeButtons() {
        updateEndTime();

        startBottleFeedView.getPickEndTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog endTimePicker =
                        TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker picker, int hour, int minute) {
                                // Copies endTime and replaces only hour and minute, so the date,
                                // seconds and milliseconds stay as they were.
                                DateTime time = new DateTime(endTime);
                                time = time.withHourOfDay(hour).withMinuteOfHour(minute);

                                // Validates before assigning so the button state reflects the new
                                // pair. The value is stored and shown even when invalid, leaving
                                // the user to correct it while saving stays disabled.
                                validateTimes(startTime, time);

                                endTime = time;
                                updateEndTime();
                            }
                        }, endTime.getHourOfDay(), endTime.getMinuteOfHour());

                endTimePicker.show();

            }
        });

        startBottleFeedView.getPickEndDateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePicker =
                        DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                DateTime time = new DateTime(endTime);
                                // The Android date picker reports months from 0 while Joda months
                                // run from 1, so choosing March gives 2, which is set as 3. Year,
                                // month and day are replaced in that order, and the hour and
                                // minute are kept.
                                time = time.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);

                                validateTimes(startTime, time);

                                endTime = time;
                                updateEndTime();

                            }
                        }, endTime);
                datePicker.show();
            }
        });
    }

    private void initializeStartTimeButtons() {
        updateStartTime();

        // Same flow as the end-time buttons, except that the edited value is startTime and it is
        // validated against the current endTime.
        startBottleFeedView.getPickSTartTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog endTimePicker =
                        TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker picker, int hour, int minute) {
                                DateTime time = new DateTime(startTime);
                                time = time.withHourOfDay(hour).withMinuteOfHour(minute);
                                validateTimes(time, endTime);

                                startTime = time;
                                updateStartTime();
                            }
                        }, startTime.getHourOfDay(), startTime.getMinuteOfHour());
                endTimePicker.show();
            }
        });

        startBottleFeedView.getPickStartDateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePicker =
                        DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                DateTime time = new DateTime(startTime);
                                time = time.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);

                                validateTimes(time, endTime);

                                startTime = time;
                                updateStartTime();

                            }
                        }, startTime);
                datePicker.show();
            }
        });
    }

    /**
     * Applies saved defaults. The default quantity is used only when its config reports it is set;
     * the default liquid type is read independently, so it can apply without a quantity.
     */
    private void initializeSelectedValuesToDefault() {
        DefaultBottleQuantityConfig defaultBottleQuantityConfig = applicationPropertiesRegistry.loadDefaultBottleQuantity();
        BottleQuantity defaultBottleQuantity = null;
        if (defaultBottleQuantityConfig.isSet()) {
            defaultBottleQuantity = defaultBottleQuantityConfig.getBottleQuantity();
        } 

        liquidType = applicationPropertiesRegistry.getDefaultBottleLiquidType();

        if (defaultBottleQuantity != null) {
            BottleMeasurementType bottleMeasurementType = defaultBottleQuantity.getBottleMeasurementType();

            FlattendSpinner<String> measurementTypeSpinner = startBottleFeedView.getMeasurementTypeSpinner();
            // Spinner positions match enum ordinals because initializeMeasurementType adds units
            // in values() order. This overrides the unit chosen by
            // initializeDefaultMeasurementType; the bottleMeasurementType field is not set here,
            // only through the spinner's listener.
            measurementTypeSpinner.setSelection(bottleMeasurementType.ordinal());

            startBottleFeedView.setQuantity(defaultBottleQuantity.getQuantity());
            // Puts the cursor after the filled-in quantity so typing continues from the end.
            startBottleFeedView.getQuantityTextField().positionCursorAtEnd();
        }

        // Only the default type's button is switched to its "on" image; the others keep whatever
        // image the layout gave them. Any value other than the first four falls to the default
        // branch and lights the Other button.
        if (liquidType != null) {
            switch (liquidType) {
                case FORMULA: formula.setImageResource(BottleLiquidType.FORMULA.getOnImageResource());
                    break;
                case PUMP: pump.setImageResource(BottleLiquidType.PUMP.getOnImageResource());
                    break;
                case MILK: milk.setImageResource(BottleLiquidType.MILK.getOnImageResource());
                    break;
                case WATER: water.setImageResource(BottleLiquidType.WATER.getOnImageResource());
                    break;
                default:
                    other.setImageResource(BottleLiquidType.OTHER.getOnImageResource());
            }
        }

    }

    /**
     * Sets both the field and the spinner to the stored unit, so bottleMeasurementType holds a
     * value even before any selection event arrives.
     */
    private void initializeDefaultMeasurementType() {
        FlattendSpinner<String> measurementTypeSpinner = startBottleFeedView.getMeasurementTypeSpinner();
        bottleMeasurementType = applicationPropertiesRegistry.loadBottleMeasurementType();
        measurementTypeSpinner.setSelection(bottleMeasurementType.ordinal());
    }

    /**
     * Fills the spinner with each unit in enum order, and maps a selected entry back to its type
     * by its unit text.
     */
    private void initializeMeasurementType() {
        FlattendSpinner<String> measurementTypeSpinner = startBottleFeedView.getMeasurementTypeSpinner();
        for (BottleMeasurementType oneBottleMeasurementType : BottleMeasurementType.values()) {
            measurementTypeSpinner.addData(oneBottleMeasurementType.getUnit());
        }

        measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String unit = parent.getItemAtPosition(position).toString();
                BottleMeasurementType selectedBottleMeasurementType = BottleMeasurementType.fromUnit(unit);
                bottleMeasurementType = selectedBottleMeasurementType;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //no action
            }
        });
    }

    /**
     * Saves or clears the default bottle quantity. A current quantity equal to zero in the
     * selected unit clears the stored default; any other value is stored along with the current
     * liquid type, and a short toast confirms it.
     */
    private void initializeDefaultButton() {
        FlattenedButton button = startBottleFeedView.getDefaultValueCheckBox();
        button.setButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottleQuantity bottleQuantity = createCurrentBottleQuantity();
                BottleQuantity zeroBottleQuantity = BottleQuantity.valueOf(BigDecimal.ZERO, bottleMeasurementType.getMeasurementType());

                if (zeroBottleQuantity.getQuantity().equals(bottleQuantity.getQuantity())) {
                    applicationPropertiesRegistry.clearDefaultBottleQuantity();
                } else {
                    applicationPropertiesRegistry.setDefaultBottleQuantity(bottleQuantity);
                    applicationPropertiesRegistry.setDefaultBottleLiquidType(liquidType);
                    // The unit is appended with no space, so 120 in a unit whose text is ml fills
                    // the message's placeholder with 120ml.
                    String quantityString = bottleQuantity.getDisplayableQuantity() + bottleQuantity.getBottleMeasurementType().getUnit();
                    Toast.makeText(activity, MessageFormat.format(
                            activity.getString(R.string.dialog_add_button_set_bottle_default_success),
                            quantityString),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Pairs the number currently in the quantity field with the unit selected at the time of the
     * call; both save paths call it from their background thread.
     */
    private BottleQuantity createCurrentBottleQuantity() {
        BigDecimal currentQuantity = startBottleFeedView.getQuantity();
        return BottleQuantity.valueOf(currentQuantity, bottleMeasurementType.getMeasurementType());
    }

    /**
     * Sets the right button's label and action for the current mode.
     */
    private void initializeUpdateButton() {
        if (showTime) {
            startBottleFeedView.getActionsButton().setRightButtonText(activity.getString(R.string.dialog_add_button_add_bottle));
            startBottleFeedView.getActionsButton().setOnClickListenerForRight(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Storing the feed, syncing the home widget, clearing the main screen's latest
                    // entry and refreshing the history view all run on this new thread, in that
                    // order. They read the fields only when the thread runs, and the code needs
                    // ApplicationContext.mainActivity to be set.
                    new Thread() {
                        @Override
                        public void run() {
                            bottleFeedingService.add(createCurrentBottleQuantity(), startTime.toDate(), endTime.toDate(), liquidType);
                            widgetStateSynchronizer.synchronizeFeedAdded(FeedingType.BOTTLE);

                            ApplicationContext.mainActivity.clearLatest();

                            new UpdateFeedingHistoriesViewListener().onClick(v);
                        }
                    }.start();
                    // Runs without waiting for the thread, so the dialog closes and the extra
                    // listeners fire possibly before the feed has been stored.
                    onCloseListener.onEvent();

                    for (GeneralListener generalListener : additionalOnStartListeners) {
                        generalListener.onEvent();
                    }
                }
            });
        } else {
            startBottleFeedView.getActionsButton().setRightButtonText(activity.getString(R.string.dialog_add_button_start_bottle));
            // Bundles the timer service start, the large timer screen, the widget sync, the sticky
            // notification, the start-and-close handler and the extra listeners into a single
            // click handler.
            startBottleFeedView.getActionsButton().setOnClickListenerForRight(
                    new CompositeOnClickListener(
                            new StartMainActivityUpdateTimerServiceListener(activity),
                            new LoadLargeFeedTimerActivityListener(activity, FeedingType.BOTTLE),
                            new SynchronizeStartFeedWidgetListener(activity, FeedingType.BOTTLE),
                            new CreateStickyFeedingNotificationListener(activity, FeedingType.BOTTLE),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starting the feed and re-syncing the duration alarm run off
                                    // the click thread; the dialog is closed without waiting for
                                    // them.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            bottleFeedingService.start(createCurrentBottleQuantity(), liquidType);
                                            FeedDurationAlarmSynchronizer.reSync(activity);
                                        }
                                    }.start();

                                    onCloseListener.onEvent();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (GeneralListener generalListener : additionalOnStartListeners) {
                                        generalListener.onEvent();
                                    }
                                }
                            }
                    )
            );
        }
    }

    /**
     * The left button only closes the dialog; nothing is stored.
     */
    private void initializeCancelButton() {
        FlattenedDialogTwoButtons button = startBottleFeedView.getActionsButton();
        button.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onCloseListener.onEvent();
            }
        });
    }

    /**
     * Replaces the liquid type that later saves and the default-setting action read.
     */
    public void setLiquidType(BottleLiquidType liquidType) {
        this.liquidType = liquidType;
    }

}
