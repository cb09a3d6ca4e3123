/*
 * Builds the behaviour of a dialog for logging a solids feed. It either records a finished feed
 * with chosen start and end times, or starts a live feed when no times are shown. initialize wires
 * the cancel and confirm buttons, the unit and quantity spinners, the food-type toggle buttons
 * and, when showTime is set, the date and time pickers. Spinner and button listeners fill a shared
 * SolidsFeedingHistoryDetail and selection set. The confirm handler reads both on a background
 * thread and passes them to SolidsFeedingHistoryService. Times live in two mutable DateTime fields
 * that each picker replaces and revalidates.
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
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryDetail;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFeedingHistoryService;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class StartSolidsFeedViewInitializer {
    /**
     * One formatter is shared by every instance and used only to render the four date and time
     * button labels.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
    private final Activity activity;
    private final StartSolidsFeedView startSolidsFeedView;
    private final boolean showTime;
    /**
     * Invoked when the dialog should close: on cancel, and right after either confirm path hands
     * its work to a background thread.
     */
    private final GeneralListener onCloseListener;
    /**
     * Extra listeners fired after onCloseListener on confirm, in array order; the varargs may be
     * empty, in which case the loops simply do nothing.
     */
    private final GeneralListener[] additionalOnStartListeners;
    /**
     * Defaults set once at construction: opened at 14:30 this gives 14:20 to 14:29. Both lie in
     * the past and start is before end, so validation passes until the user changes them.
     */
    private DateTime startTime = new DateTime().minusMinutes(10);
    private DateTime endTime = new DateTime().minusMinutes(1);
    private SolidsFeedingHistoryService solidsFeedingHistoryService;
    private ApplicationPropertiesRegistry applicationPropertiesRegistry;
    /**
     * Collects the quantity from whichever quantity spinner fired last, plus the selected food
     * types at confirm time. It is then handed to the history service.
     */
    private SolidsFeedingHistoryDetail detail;
    /**
     * One shared instance that all eleven food-type button listeners toggle; the confirm handlers
     * read its selected set.
     */
    private SolidFoodTypeSelections solidFoodTypeSelections;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    public StartSolidsFeedViewInitializer(Activity activity, StartSolidsFeedView startSolidsFeedView, boolean showTime, GeneralListener onCloseListener, GeneralListener... additionalOnStartListeners) {
        this.activity = activity;
        this.startSolidsFeedView = startSolidsFeedView;
        this.showTime = showTime;
        this.onCloseListener = onCloseListener;
        this.additionalOnStartListeners = additionalOnStartListeners;
        solidsFeedingHistoryService = new SolidsFeedingHistoryService(activity);
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);
        detail = new SolidsFeedingHistoryDetail();
        solidFoodTypeSelections = new SolidFoodTypeSelections();
        widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
    }

    /**
     * Order matters: the unit spinner and both quantity spinners are filled and given listeners
     * before initializeDefaultMeasurementType selects the saved unit. That way the selection can
     * show the matching quantity spinner. The time picker runs last so the confirm button already
     * exists when validateTimes toggles it.
     */
    public void initialize() {
        initializeCancelButton();
        initializeUpdateButton();
        initializeMeasurementType();
        initializeMlQuantity();
        initializeOzQuantity();
        initializeDefaultMeasurementType();
        initializeSolidFoodTypeButtons();
        initializeTimePicker();
    }

    /**
     * With showTime false the start and end time fields are never shown or changed, and the start
     * path does not use them.
     */
    private void initializeTimePicker() {
        final LinearLayout container = startSolidsFeedView.getTimePickerContainer();
        if (showTime) {
            container.setVisibility(View.VISIBLE);
            initializeStartTimeButtons();
            initializeEndTimeButtons();
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Each button gets its own listener with the "on" and "off" images to swap between. All
     * listeners share solidFoodTypeSelections, so the confirm handler sees the combined choice.
     */
    private void initializeSolidFoodTypeButtons() {
        startSolidsFeedView.getFoodTypeBreadButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.BREAD, solidFoodTypeSelections, R.drawable.food_type_bread_on, R.drawable.food_type_bread));
        startSolidsFeedView.getFoodTypeCerealButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.CEREAL, solidFoodTypeSelections, R.drawable.food_type_cereal_on, R.drawable.food_type_cereal));
        startSolidsFeedView.getFoodTypeFruitButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.FRUIT, solidFoodTypeSelections, R.drawable.food_type_fruit_on, R.drawable.food_type_fruit));
        startSolidsFeedView.getFoodTypeJuiceButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.JUICE, solidFoodTypeSelections, R.drawable.food_type_juice_on, R.drawable.food_type_juice));
        startSolidsFeedView.getFoodTypeFishButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.FISH, solidFoodTypeSelections, R.drawable.food_type_fish_on, R.drawable.food_type_fsih));
        startSolidsFeedView.getFoodTypeDairyButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.DAIRY, solidFoodTypeSelections, R.drawable.food_type_dairy_on, R.drawable.food_type_dairy));
        startSolidsFeedView.getFoodTypeMeatButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.MEAT, solidFoodTypeSelections, R.drawable.food_type_meat_on, R.drawable.food_type_meat));
        startSolidsFeedView.getFoodTypeRiceButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.RICE, solidFoodTypeSelections, R.drawable.food_type_rice_on, R.drawable.food_type_rice));
        startSolidsFeedView.getFoodTypeVegesButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.VEGES, solidFoodTypeSelections, R.drawable.food_type_vege_on, R.drawable.food_type_vege));
        startSolidsFeedView.getFoodTypePastaButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.PASTA, solidFoodTypeSelections, R.drawable.food_type_pasta_on, R.drawable.food_type_pasta));
        startSolidsFeedView.getFoodTypeYogurtButton().setOnClickListener(new SolidFoodTypeClicked(SolidsFoodType.YOGURT, solidFoodTypeSelections, R.drawable.food_type_yogurt_on, R.drawable.food_type_yogurt));
    }

    private void initializeDefaultMeasurementType() {
        FlattendSpinner<String> measurementTypeSpinner = startSolidsFeedView.getMeasurementTypeSpinner();
        // Uses the saved type's ordinal as the spinner position. This works because
        // initializeMeasurementType added labels in SolidsMeasurementType.values() order, so
        // ordinal 0 is position 0 and so on. Reordering either would pick the wrong unit.
        measurementTypeSpinner.setSelection(applicationPropertiesRegistry.loadSOlidsMeasurementType().ordinal());
    }

    private void initializeOzQuantity() {
        FlattendSpinner<String> ozSpinner = startSolidsFeedView.getOzSpinner();
        // Entries are display strings; the listener below turns the chosen string back into a
        // SolidsQuantity with the IMPERIAL type.
        for (SolidsQuantity solidsQuantity : SolidsQuantity.getAvailableImperials()) {
            ozSpinner.addData(solidsQuantity.getDisplayableQuantity());
        }
        ozSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                SolidsQuantity solidsQuantity = SolidsQuantity.fromDisplayableValue(item, SolidsMeasurementType.IMPERIAL);
                // Overwrites any quantity set earlier from the metric spinner, so the detail holds
                // only the last spinner change, whichever unit it was in.
                detail.setQuantity(solidsQuantity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initializeMlQuantity() {
        FlattendSpinner<String> quantitySpinner = startSolidsFeedView.getMlSpinner();
        // Mirrors initializeOzQuantity for the metric list; both listeners write to the same
        // detail field.
        for (SolidsQuantity solidsQuantity : SolidsQuantity.getAvailableMetrics()) {
            quantitySpinner.addData(solidsQuantity.getDisplayableQuantity());
        }
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                SolidsQuantity solidsQuantity = SolidsQuantity.fromDisplayableValue(item, SolidsMeasurementType.METRIC);
                detail.setQuantity(solidsQuantity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initializeMeasurementType() {
        FlattendSpinner<String> measurementTypeSpinner = startSolidsFeedView.getMeasurementTypeSpinner();
        // Labels are added in enum order, which initializeDefaultMeasurementType relies on when it
        // selects by ordinal.
        for (SolidsMeasurementType solidsMeasurementType : SolidsMeasurementType.values()) {
            measurementTypeSpinner.addData(solidsMeasurementType.getLabel());
        }
        measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                // The label is mapped back to the enum rather than using position, so this
                // listener does not depend on the order itself.
                SolidsMeasurementType solidsMeasurementType = SolidsMeasurementType.fromLabel(item);
                FlattendSpinner<String> mlSpinner = startSolidsFeedView.getMlSpinner();
                FlattendSpinner<String> ozSpinner = startSolidsFeedView.getOzSpinner();
                // Only one quantity spinner is visible at a time. Switching units hides the other
                // spinner but leaves detail's quantity as last set until the user picks a value in
                // the newly shown spinner.
                switch (solidsMeasurementType) {
                    case METRIC:
                        ozSpinner.setVisibility(View.GONE);
                        mlSpinner.setVisibility(View.VISIBLE);
                        break;
                    case IMPERIAL:
                        mlSpinner.setVisibility(View.GONE);
                        ozSpinner.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initializeUpdateButton() {
        // showTime chooses the mode. With it, the button adds a completed feed using startTime and
        // endTime. Without it, the button starts a feed now and launches the timer flow.
        if (showTime) {
            startSolidsFeedView.getActionButtons().setRightButtonText(activity.getString(R.string.dialog_add_button_add_solids));
            startSolidsFeedView.getActionButtons().setOnClickListenerForRight(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Storage and refresh run off the UI thread, while the dialog closes at once
                    // below without waiting for them to finish.
                    new Thread() {
                        @Override
                        public void run() {
                            // Food types are copied into detail only here, at confirm time, so
                            // toggling buttons earlier changes nothing stored until the user
                            // confirms.
                            for (SolidsFoodType solidsFoodType : solidFoodTypeSelections.getSelected()) {
                                detail.getSolidsFoodTypes().add(solidsFoodType);
                            }
                            // Uses whatever startTime and endTime hold when the thread runs. Those
                            // values may have failed validateTimes, which only disables this
                            // button; it does not revert them.
                            solidsFeedingHistoryService.add(
                                    detail,
                                    startTime.toDate(),
                                    endTime.toDate()
                            );
                            // After the record is added, the home widgets are told a solids feed
                            // was added and the main activity's latest entry is cleared. The
                            // history view is then refreshed, reusing the clicked view.
                            widgetStateSynchronizer.synchronizeFeedAdded(FeedingType.SOLIDS);
                            ApplicationContext.mainActivity.clearLatest();
                            new UpdateFeedingHistoriesViewListener().onClick(v);
                        }
                    }.start();
                    // Runs on the UI thread right after the thread starts, then the extra
                    // listeners fire in array order.
                    onCloseListener.onEvent();
                    for (GeneralListener generalListener : additionalOnStartListeners) {
                        generalListener.onEvent();
                    }
                }
            });
        } else {
            startSolidsFeedView.getActionButtons().setRightButtonText(activity.getString(R.string.dialog_add_button_start_solids));
            // The composite receives the timer, large timer screen, widget and sticky notification
            // listeners for SOLIDS. It also gets two inline listeners: one starts the feed and
            // closes the dialog, the other fires the extra listeners.
            startSolidsFeedView.getActionButtons().setOnClickListenerForRight(
                    new CompositeOnClickListener(
                            new StartMainActivityUpdateTimerServiceListener(activity),
                            new LoadLargeFeedTimerActivityListener(activity, FeedingType.SOLIDS),
                            new SynchronizeStartFeedWidgetListener(activity, FeedingType.SOLIDS),
                            new CreateStickyFeedingNotificationListener(activity, FeedingType.SOLIDS),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // start receives only the detail, with no times, unlike the
                                    // add path above.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            for (SolidsFoodType solidsFoodType : solidFoodTypeSelections.getSelected()) {
                                                detail.getSolidsFoodTypes().add(solidsFoodType);
                                            }
                                            solidsFeedingHistoryService.start(
                                                    detail
                                            );
                                            // Called after start in the same thread, so the
                                            // duration alarms are resynchronised only once the
                                            // feed has been started.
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
     * Cancel only closes; nothing in detail or the selections is stored.
     */
    private void initializeCancelButton() {
        startSolidsFeedView.getActionButtons().setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onCloseListener.onEvent();
            }
        });
    }

    /**
     * Refreshes both end labels from endTime; called at setup and after every end-time change so
     * the buttons show the stored value.
     */
    private void updateEndTime() {
        startSolidsFeedView.getPickEndDateButton().setText(DATE_FORMATTER.formatDateFor(endTime.toDate()));
        startSolidsFeedView.getPickEndTimeButton().setText(DATE_FORMATTER.formatTime(endTime.toDate(), activity));
    }

    private void updateStartTime() {
        startSolidsFeedView.getPickStartDateButton().setText(DATE_FORMATTER.formatDateFor(startTime.toDate()));
        startSolidsFeedView.getPickSTartTimeButton().setText(DATE_FORMATTER.formatTime(startTime.toDate(), activity));
    }

    /**
     * Checks run in order and only the first failing one shows its toast. For example, an end time
     * in the future reports that even if it is also before the start. Any failure disables the
     * confirm button, and a later valid choice enables it again. Comparisons use the current
     * moment, so a time picked as "now" can pass.
     */
    private void validateTimes(DateTime newStartTime, DateTime newEndTime) {
        boolean isValid = true;
        Date now = new Date();
        if (newEndTime.toDate().after(now)) {
            isValid = false;
            Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_in_future), Toast.LENGTH_LONG).show();
        } else if (newEndTime.toDate().before(newStartTime.toDate())) {
            isValid = false;
            Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_before_start_time), Toast.LENGTH_LONG).show();
        } else if (newStartTime.toDate().after(now)) {
            isValid = false;
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_in_future), Toast.LENGTH_LONG).show();
        } else if (newStartTime.toDate().after(newEndTime.toDate())) {
            isValid = false;
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_after_end_time), Toast.LENGTH_LONG).show();
        }
        // The button state is the only lasting effect; the caller stores the new time whether or
        // not it passed.
        startSolidsFeedView.getActionButtons().setRightButtonEnabled(isValid);
    }

    private void initializeEndTimeButtons() {
        updateEndTime();
        startSolidsFeedView.getPickEndTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens at the current end hour and minute. Only those two fields are replaced, so
                // the date is kept: an end of 14:29 with 09:05 picked becomes 09:05 on the same
                // day.
                TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DateTime newEndTime = new DateTime(endTime);
                        newEndTime = newEndTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
                        // Validated against the current start before endTime is replaced, then the
                        // labels are refreshed.
                        validateTimes(startTime, newEndTime);
                        endTime = newEndTime;
                        updateEndTime();
                    }
                }, endTime.getHourOfDay(), endTime.getMinuteOfHour()).show();
            }
        });

        startSolidsFeedView.getPickEndDateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DateTime newEndTime = new DateTime(endTime);
                        // The picker's month is zero-based while DateTime months start at 1, hence
                        // the +1: March arrives as 2 and becomes 3. Hour and minute are kept.
                        newEndTime = newEndTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
                        validateTimes(startTime, newEndTime);
                        endTime = newEndTime;
                        updateEndTime();
                    }
                }, endTime).show();
            }
        });
    }

    private void initializeStartTimeButtons() {
        // Mirrors initializeEndTimeButtons for startTime, passing the candidate as the first
        // argument to validateTimes.
        updateStartTime();
        startSolidsFeedView.getPickSTartTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DateTime newStartTime = new DateTime(startTime);
                        // Keeps the date and seconds of startTime; only hour and minute come from
                        // the picker.
                        newStartTime = newStartTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
                        validateTimes(newStartTime, endTime);
                        startTime = newStartTime;
                        updateStartTime();
                    }
                }, startTime.getHourOfDay(), startTime.getMinuteOfHour()).show();
            }
        });

        startSolidsFeedView.getPickStartDateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DateTime newStartTime = new DateTime(startTime);
                        // Same zero-based month adjustment as the end date; for example, picking
                        // January gives 0, stored as month 1.
                        newStartTime = newStartTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
                        validateTimes(newStartTime, endTime);
                        startTime = newStartTime;
                        updateStartTime();
                    }
                }, startTime).show();
            }
        });
    }

    /**
     * Toggles one food type in the shared selection set and swaps the button image to show the
     * resulting state.
     */
    private class SolidFoodTypeClicked implements View.OnClickListener {
        private SolidsFoodType type;
        private SolidFoodTypeSelections selections;
        private final int onResource;
        private final int offResource;

        public SolidFoodTypeClicked(SolidsFoodType type, SolidFoodTypeSelections selections, int onResource, int offResource) {
            this.type = type;
            this.selections = selections;
            this.onResource = onResource;
            this.offResource = offResource;
        }

        @Override
        public void onClick(View v) {
            // toggle returns the state after the change, which picks the image; the selection set
            // is the single source of truth, not the button.
            boolean selected = selections.toggle(type);
            // The cast assumes each food-type view is an ImageButton, as returned by the
            // StartSolidsFeedView getters.
            ImageButton button = ((ImageButton) v);
            if (selected) {
                button.setImageResource(onResource);
            } else {
                button.setImageResource(offResource);
            }
        }
    }
}
