/*
 * Lets the user record a past sleep by choosing a start and an end date and time, then saves it in
 * the background. The start and end values live in two Joda DateTime fields. Each picker callback
 * copies the current value and replaces only the picked fields. It then runs validateTimes against
 * the other bound, stores the new value and rewrites that bound's two button labels. validateTimes
 * switches the save button on or off, so actionButtons is assigned in the constructor before any
 * picker listener is attached. Saving adds the sleep, refreshes the activity's history and
 * summary, and updates the home widget.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs.sleeps;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.RefreshSleepingHistoriesListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.RefreshSummaryListener;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class AddSleepRetrospectivelyDialog extends Dialog {

    /**
     * One static formatter is shared by every dialog instance; it renders the date and time labels
     * on the picker buttons.
     */
    protected static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    private final FlattenedButton pickStartDateButton;
    private final FlattenedButton pickSTartTimeButton;

    private final FlattenedButton pickEndTimeButton;
    private final FlattenedButton pickEndDateButton;

    private FlattenedDialogTwoButtons actionButtons;

    private final MainSleeepingsActivity activity;
    private SleepingsRegistry sleepingsRegistry;
    private final SkinConfigurator configurator;
    private final WidgetStateSynchronizer widgetStateSynchronizer;

    /**
     * Defaults are taken when the dialog is built: start ten minutes ago and end one minute ago. A
     * freshly opened dialog therefore already holds a past interval that passes validation.
     */
    private DateTime startTime = new DateTime().minusMinutes(10);
    private DateTime endTime = new DateTime().minusMinutes(1);

    public AddSleepRetrospectivelyDialog(MainSleeepingsActivity activity) {
        super(activity);
        this.activity = activity;

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_retro_create_sleep);

        sleepingsRegistry = new SleepingsRegistry(activity);
        widgetStateSynchronizer = new WidgetStateSynchronizer(activity);

        pickSTartTimeButton = (FlattenedButton) findViewById(R.dialog_retro_create_sleep.pickStartTimeButton);
        pickStartDateButton = (FlattenedButton) findViewById(R.dialog_retro_create_sleep.pickStartDateButton);

        pickEndTimeButton = (FlattenedButton) findViewById(R.dialog_retro_create_sleep.pickEndTimeButton);
        pickEndDateButton = (FlattenedButton) findViewById(R.dialog_retro_create_sleep.pickEndDateButton);

        // Action buttons are bound first because validateTimes, reached from every picker
        // callback, writes to actionButtons.
        initializeActionButtons();

        initializeStartTimeButtons();
        initializeEndTimeButtons();

        // The skin is applied to this dialog only after its layout and all buttons are bound.
        configurator = new SkinConfigurator(activity, this);
        configurator.configure();

    }

    private void initializeEndTimeButtons() {
        // Fills the end labels with the default value before any picking happens.
        updateEndTime();
        pickEndTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The copy keeps the end date, seconds and milliseconds; only hour and
                        // minute change. For example, an end of 14:37:20 with 09:05 picked becomes
                        // 09:05:20 on the same day.
                        DateTime dateTime = new DateTime(endTime);
                        dateTime = dateTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);

                        // An invalid choice is still stored and shown; validateTimes only toggles
                        // the save button and shows a toast.
                        validateTimes(startTime, dateTime);
                        endTime = dateTime;
                        updateEndTime();
                    }
                }, endTime.getHourOfDay(), endTime.getMinuteOfHour()).show();
            }
        });

        pickEndDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DateTime dateTime = new DateTime(endTime);
                        // Android's DatePicker reports months from 0, while Joda counts from 1. A
                        // picked monthOfYear of 0 therefore becomes January (1).
                        dateTime = dateTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

                        validateTimes(startTime, dateTime);
                        endTime = dateTime;
                        updateEndTime();
                    }
                }, endTime).show();

            }
        });
    }

    /**
     * Shows the end value split across the date button and the time button; the time formatter
     * also takes the activity.
     */
    private void updateEndTime() {
        pickEndDateButton.setText(DATE_FORMATTER.formatDateFor(endTime.toDate()));
        pickEndTimeButton.setText(DATE_FORMATTER.formatTime(endTime.toDate(), activity));
    }

    private void initializeStartTimeButtons() {
        // Fills the start labels with the default value before any picking happens.
        updateStartTime();
        pickSTartTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DateTime dateTime = new DateTime(startTime);
                        dateTime = dateTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);

                        // The candidate start is checked against the stored end, the mirror of the
                        // end-time callbacks.
                        validateTimes(dateTime, endTime);
                        startTime = dateTime;
                        updateStartTime();
                    }
                }, startTime.getHourOfDay(), startTime.getMinuteOfHour()).show();
            }
        });

        pickStartDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DateTime dateTime = new DateTime(startTime);
                        dateTime = dateTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);


                        validateTimes(dateTime, endTime);
                        startTime = dateTime;
                        updateStartTime();
                    }
                }, startTime).show();

            }
        });
    }

    /**
     * The parameters shadow the fields: callers pass the candidate value together with the other
     * stored bound. Branches are tested in order and only the first failure shows a toast. For
     * example, a start of 10:00 and a candidate end of 09:30 today, both in the past, fail the
     * end-before-start test. Equal start and end pass, because before and after are strict.
     */
    private void validateTimes(DateTime startTime, DateTime endTime) {
        boolean isValid = true;
        Date now = new Date();
        if (endTime.toDate().after(now)) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_in_future), Toast.LENGTH_LONG).show();
            isValid = false;
        } else if (endTime.toDate().before(startTime.toDate())) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_before_start_time), Toast.LENGTH_LONG).show();
            isValid = false;
        } else if (startTime.toDate().after(now)) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_in_future), Toast.LENGTH_LONG).show();
            isValid = false;
        } else if (startTime.toDate().after(endTime.toDate())) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_after_end_time), Toast.LENGTH_LONG).show();
            isValid = false;
        }

        // The save button stays disabled until a later pick validates, since only this line
        // re-enables it.
        actionButtons.setRightButtonEnabled(isValid);
    }

    private void updateStartTime() {
        pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(startTime.toDate()));
        pickSTartTimeButton.setText(DATE_FORMATTER.formatTime(startTime.toDate(), activity));
    }

    private void initializeActionButtons() {
        actionButtons = (FlattenedDialogTwoButtons) findViewById(R.dialog_retro_create.action_buttons);
        // The left button cancels without saving anything.
        actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        actionButtons.setOnClickListenerForRight(new View.OnClickListener() {
            public void onClick(final View v) {
                // Storing the sleep and refreshing happen on a new thread rather than the UI
                // thread. The clicked view v is final so the inner class can hand it to the
                // refresh listeners.
                new Thread() {
                    @Override
                    public void run() {
                        // startTime and endTime are read when the thread runs, not when the button
                        // is clicked.
                        sleepingsRegistry.addSleep(startTime.toDate(), endTime.toDate());
                        new RefreshSleepingHistoriesListener(activity).onClick(v);
                        new RefreshSummaryListener(activity).onClick(v);
                        widgetStateSynchronizer.synchronizeSleepAdded();
                    }
                }.start();

                // Dismissal and the success toast do not wait for the thread, so the toast appears
                // before the save has completed.
                dismiss();

                String successMessage = activity.getString(R.string.dialog_sleeps_add_success);
                Toast.makeText(activity, successMessage, Toast.LENGTH_LONG).show();
            }
        });
    }
}
