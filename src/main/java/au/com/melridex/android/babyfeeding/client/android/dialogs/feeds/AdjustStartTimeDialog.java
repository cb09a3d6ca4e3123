/*
 * Lets the user change an existing record's start time by picking a new date and time, checking
 * each pick against the previous record's time and the current time. The chosen value lives in
 * startTime, seeded from the given start. Each picker callback builds a copy with the picked
 * fields, validates it and stores it whether or not it passes, while the save button's enabled
 * state carries the result. Saving dismisses the dialog and hands the new start to
 * TimeAdjustedListener on a new thread; this class stores nothing itself.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs.feeds;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class AdjustStartTimeDialog extends Dialog {

	private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
    /**
     * Only read once, to seed startTime in the constructor.
     */
    private final Date currentStartTime;
    private final TimeAdjustedListener timeAdjustedListener;
    /**
     * Queried on every validation, so the previous record's time is reloaded for each pick.
     */
    private final TimeOfPreviousRecordSource timeOfPreviousRecordSource;
    private final SkinConfigurator configurator;

    /**
     * Assigned in initializeActionButtons rather than declared final; validateTimes reads it, and
     * the pickers can only fire once the constructor has bound it.
     */
    private FlattenedDialogTwoButtons dialog_adjust_start_time_action_buttons;
    private final Activity activity;

    /**
     * Null until the constructor copies the given start; the picker listeners read it only when
     * clicked, after construction.
     */
    private DateTime startTime;
    private FlattenedButton pickStartTimeButton;
    private FlattenedButton pickStartDateButton;

	public AdjustStartTimeDialog(Activity activity,
                                 Date currentStartTime,
                                 TimeAdjustedListener timeAdjustedListener,
                                 TimeOfPreviousRecordSource timeOfPreviousRecordSource) {
		super(activity);
        this.activity = activity;
        this.currentStartTime = currentStartTime;
        this.timeAdjustedListener = timeAdjustedListener;
        this.timeOfPreviousRecordSource = timeOfPreviousRecordSource;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_adjust_start_time);

        this.configurator = new SkinConfigurator(activity, this);
        this.configurator.configure();

        // Wiring the pickers before startTime is set works because their listeners read it only on
        // click, whereas updateStartTime needs startTime and so runs last.
        initializeStartTimeButtons();

        // Copies the instant by its milliseconds, so the dialog works on its own DateTime.
        this.startTime = new DateTime(currentStartTime.getTime());
        initializeActionButtons();
        updateStartTime();
	}

    private void initializeActionButtons() {
        this.dialog_adjust_start_time_action_buttons =
                (FlattenedDialogTwoButtons) findViewById(R.id.dialog_adjust_start_time_action_buttons);

        this.dialog_adjust_start_time_action_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The save path dismisses the dialog, shows a toast, then delivers the chosen start to the
        // listener.
        this.dialog_adjust_start_time_action_buttons.setOnClickListenerForRight(new View.OnClickListener() {
            public void onClick(final View view) {
                dismiss();

                String message = "Successfully updated the start time.";
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                // onComplete runs on this new thread, not the UI thread, so a listener that
                // touches views has to switch back to the UI thread itself.
                new Thread() {
                    @Override
                    public void run() {
                        timeAdjustedListener.onComplete( startTime.toDate() );
                    }
                }.start();
            }
        });
    }

    /**
     * Binds both picker buttons and wires them; each pick validates only the start, since this
     * dialog has no end time.
     */
    private void initializeStartTimeButtons() {
        pickStartTimeButton = (FlattenedButton) findViewById(R.id.dialog_adjust_start_time_pickStartTimeButton);
        pickStartDateButton = (FlattenedButton) findViewById(R.id.dialog_adjust_start_time_pickStartDateButton);

        this.pickStartTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialogFactory.newInstance( AdjustStartTimeDialog.this.activity,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                // Only the hour and minute are replaced; the date, seconds and
                                // milliseconds come from the current start.
                                DateTime startTimeUpdated = new DateTime(startTime);
                                startTimeUpdated = startTimeUpdated.withHourOfDay(hourOfDay)
                                        .withMinuteOfHour(minuteOfHour);
                                // Validation only toggles the save button and shows a toast; the
                                // candidate is stored on the next line regardless.
                                validateTimes(startTimeUpdated);
                                startTime = startTimeUpdated;
                                updateStartTime();
                            }
                        }, startTime.getHourOfDay(), startTime.getMinuteOfHour()
                ).show();
            }
        });
        this.pickStartDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialogFactory.newInstance( AdjustStartTimeDialog.this.activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                DateTime startTimeUpdated = new DateTime(startTime);
                                // The zero-based picker month is shifted to Joda's one-based
                                // month, so 0 becomes January.
                                startTimeUpdated = startTimeUpdated.withYear(year)
                                        .withMonthOfYear(monthOfYear+1).withDayOfMonth(dayOfMonth);
                                validateTimes(startTimeUpdated);
                                startTime = startTimeUpdated;
                                updateStartTime();
                            }
                        }, startTime
                ).show();
            }
        });
    }

    /**
     * Refreshes both labels from startTime, so it must not run before startTime is set.
     */
    private void updateStartTime() {
        this.pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(this.startTime.toDate()));
        this.pickStartTimeButton.setText(DATE_FORMATTER.formatTime(this.startTime.toDate(), this.activity));
    }

    // The new start time must come after the previous record (if any) and not lie in the future
    private void validateTimes(DateTime validateStartTime) {
        final Date now = new Date();
        // A null from the source means there is no previous record, and the first check is
        // skipped.
        final Date timeOfPreviousRecord = timeOfPreviousRecordSource.loadTimeOfPreviousRecord();
        boolean saveButtonEnabled = true;
        // Not-after means a start equal to the previous record also fails: with a previous record
        // at 08:00, a chosen start of 08:00 shows the error. The future check runs only if this
        // one passes, so at most one toast appears.
        if ( timeOfPreviousRecord != null && !validateStartTime.toDate().after(timeOfPreviousRecord) ) {
            String rawString = activity.getString(R.string.adjust_start_time_validation_after_previous_record);
            String formattedTimeOfPreviousRecord = DATE_FORMATTER.formatDateTimeFor(timeOfPreviousRecord, activity);
            // MessageFormat fills the resource string's placeholder with the formatted time of the
            // previous record.
            String errorMessage = java.text.MessageFormat
                    .format(rawString, formattedTimeOfPreviousRecord);
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            saveButtonEnabled = false;
        } else if ( validateStartTime.toDate().after(now) ) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_in_future), Toast.LENGTH_LONG).show();
            saveButtonEnabled = false;
        }

        // The button state is reset on every call, so a valid pick re-enables saving after an
        // invalid one.
        dialog_adjust_start_time_action_buttons.setRightButtonEnabled(saveButtonEnabled);
    }

}
