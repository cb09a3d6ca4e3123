/*
 * Records a breast feed after the fact: the user picks a start and an end, each as a separate date
 * and time, and saving stores the feed with those two instants. Both instants are held in fields.
 * Each picker callback replaces its field with a copy that has only the picked fields changed,
 * after running validateTimes against the other instant. Validation only toggles the save button
 * and shows a toast; it does not reject the pick. Saving dismisses the dialog and then, on a new
 * thread, adds the feed through FeedingService, syncs the home widgets, clears the main activity's
 * latest state and refreshes the history view.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs.feeds;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateFeedingHistoriesViewListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class AddBreastFeedRetrospectivelyDialog extends Dialog {

	/**
	 * One formatter instance is shared by every instance of this dialog and is used for all the
	 * button labels.
	 */
	protected static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

	private final Activity activity;
	private final FeedingType feedingType;
	private final WidgetStateSynchronizer widgetStateSynchronizer;
	private final FeedingService service;
	private final FlattenedButton pickSTartTimeButton;
	private final FlattenedButton pickStartDateButton;
	private final FlattenedButton pickEndTimeButton;
	private final FlattenedButton pickEndDateButton;
	private final FlattenedDialogTwoButtons action_buttons;
	private final SkinConfigurator configurator;

	/**
	 * The defaults put the start ten minutes and the end one minute before construction, so the
	 * initial range lies in the past and the end follows the start, which is what validateTimes
	 * checks for.
	 */
	private DateTime startTime = new DateTime().minusMinutes(10);
	private DateTime endTime = new DateTime().minusMinutes(1);
	
	public AddBreastFeedRetrospectivelyDialog(final Activity activity, final FeedingType feedingType) {
		super(activity);
		this.activity = activity;
		this.feedingType = feedingType;

        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_retro_create_breast_feed);

		widgetStateSynchronizer = new WidgetStateSynchronizer(activity);

		this.service = new FeedingServiceImpl(activity);

		// These lookups only find views after setContentView, and the casts rely on the layout
		// declaring these ids as FlattenedButton and FlattenedDialogTwoButtons.
		this.pickSTartTimeButton = (FlattenedButton) findViewById(R.id.dialog_retro_create_breast_feed_pickStartTimeButton);
		this.pickStartDateButton = (FlattenedButton) findViewById(R.id.dialog_retro_create_breast_feed_pickStartDateButton);
		this.pickEndTimeButton = (FlattenedButton) findViewById(R.id.dialog_retro_create_breast_feed_pickEndTimeButton);
		this.pickEndDateButton = (FlattenedButton) findViewById(R.id.dialog_retro_create_breast_feed_pickEndDateButton);
		this.action_buttons = (FlattenedDialogTwoButtons) findViewById(R.id.dialog_retro_create_action_buttons);

		// The button initializers write the current start and end into their labels, so they need
		// the views bound above; the skin is applied last, once every view is wired.
		initializeHeader(activity, feedingType);
		initializeActionButtons();
		initializeStartTimeButtons();
        initializeEndTimeButtons();

		this.configurator = new SkinConfigurator(activity, this);
		this.configurator.configure();
	}

    /**
     * Labels the end buttons with the current end, then wires a time picker and a date picker that
     * each start from endTime and write back into it.
     */
    private void initializeEndTimeButtons() {
        updateEndTime();

        this.pickEndTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialogFactory.newInstance( AddBreastFeedRetrospectivelyDialog.this.activity,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                // Joda DateTime is immutable, so the with calls build a new value
                                // and endTime stays unchanged until the assignment below; seconds
                                // and milliseconds carry over from the old end.
                                DateTime endTimeUpdated = new DateTime(endTime);
                                endTimeUpdated = endTimeUpdated.withHourOfDay(hourOfDay)
                                        .withMinuteOfHour(minuteOfHour);
                                // The result of validation is not checked here: the candidate is
                                // assigned either way, and only the save button's enabled state
                                // and a toast show whether the range is valid.
                                validateTimes(startTime, endTimeUpdated);
                                endTime = endTimeUpdated;
                                updateEndTime();
                            }
                        }, endTime.getHourOfDay(), endTime.getMinuteOfHour()
                ).show();
            }
        });
        this.pickEndDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialogFactory.newInstance(AddBreastFeedRetrospectivelyDialog.this.activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                DateTime endTimeUpdated = new DateTime(endTime);
                                // Android's date picker reports a zero-based month while Joda uses
                                // one-based months, hence the +1: picker month 2 becomes March.
                                endTimeUpdated = endTimeUpdated.withYear(year)
                                        .withMonthOfYear(monthOfYear+1).withDayOfMonth(dayOfMonth);
                                validateTimes(startTime, endTimeUpdated);
                                endTime = endTimeUpdated;
                                updateEndTime();
                            }
                        }, endTime
                ).show();
            }
        });
    }

    /**
     * Date and time are shown on separate buttons; the time formatter also takes the activity as
     * its context.
     */
    private void updateEndTime() {
        this.pickEndDateButton.setText(DATE_FORMATTER.formatDateFor(endTime.toDate()));
        this.pickEndTimeButton.setText(DATE_FORMATTER.formatTime(endTime.toDate(), activity));
    }

    /**
     * Mirrors the end-time setup: each pick changes a copy of startTime, validates it against the
     * current endTime and then stores it.
     */
    private void initializeStartTimeButtons() {
		updateStartTime();

		this.pickSTartTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialogFactory.newInstance( AddBreastFeedRetrospectivelyDialog.this.activity,
						new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                DateTime startTimeUpdated = new DateTime(startTime);
                                startTimeUpdated = startTimeUpdated.withHourOfDay(hourOfDay)
                                        .withMinuteOfHour(minuteOfHour);
                                validateTimes(startTimeUpdated, endTime);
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
                DatePickerDialogFactory.newInstance( AddBreastFeedRetrospectivelyDialog.this.activity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                DateTime startTimeUpdated = new DateTime(startTime);
                                // Same zero-based to one-based month shift as for the end date.
                                startTimeUpdated = startTimeUpdated.withYear(year)
                                        .withMonthOfYear(monthOfYear+1).withDayOfMonth(dayOfMonth);
                                validateTimes(startTimeUpdated, endTime);
                                startTime = startTimeUpdated;
                                updateStartTime();
                            }
                        }, startTime
                ).show();
            }
        });
	}

    // Shows a toast for the first failed check and enables saving only when the range is valid
    private void validateTimes(DateTime validateStartTime, DateTime validateEndTime) {
        // Now is sampled once, so every comparison below uses the same instant. All comparisons
        // are strict, so an end equal to now or to the start passes. For example, a start of 10:00
        // and an end of 09:50, both in the past, fail the second check and show the
        // end-before-start message.
        final Date now = new Date();
        boolean saveButtonEnabled = true;
        if ( validateEndTime.toDate().after(now) ) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_in_future), Toast.LENGTH_LONG).show();
            saveButtonEnabled = false;
        } else if ( validateEndTime.toDate().before(validateStartTime.toDate()) ) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_end_time_before_start_time), Toast.LENGTH_LONG).show();
            saveButtonEnabled = false;
        } else if ( validateStartTime.toDate().after(now) ) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_in_future), Toast.LENGTH_LONG).show();
            saveButtonEnabled = false;
        } else if ( validateStartTime.toDate().after(validateEndTime.toDate()) ) {
            Toast.makeText(activity, activity.getString(R.string.update_validation_start_time_after_end_time), Toast.LENGTH_LONG).show();
            saveButtonEnabled = false;
        }

        // The button state is set from scratch on each call, so a later valid pick re-enables
        // saving after an earlier invalid one.
        action_buttons.setRightButtonEnabled(saveButtonEnabled);
    }

    private void updateStartTime() {
		this.pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(startTime.toDate()));
		this.pickSTartTimeButton.setText(DATE_FORMATTER.formatTime(startTime.toDate(), activity));
	}

	/**
	 * The left button cancels by dismissing without saving; the right button saves.
	 */
	private void initializeActionButtons() {
        action_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        action_buttons.setOnClickListenerForRight(new View.OnClickListener() {
			public void onClick(final View view) {
				dismiss();

				// The success toast appears before the save has run on the background thread, so
				// it does not reflect the outcome of service.add.
				String message = "Successfully added "
						+ getFeedingTypeLabel(activity, feedingType) + " Breast Feed";
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

				// Storage and refresh run off the UI thread in this order: add the feed,
				// synchronize the widgets, clear the latest state, then refresh the histories view
				// with the clicked view. startTime and endTime are read when the thread runs,
				// after the dialog has been dismissed.
				new Thread() {
					@Override
					public void run() {
						service.add(feedingType, startTime.toDate() , endTime.toDate());
						widgetStateSynchronizer.synchronizeFeedAdded(feedingType);
						ApplicationContext.mainActivity.clearLatest();
                        new UpdateFeedingHistoriesViewListener().onClick(view);
					}
				}.start();
			}
		});
	}

	/**
	 * The heading is the new-feed prefix string, a space, then the feeding type's label.
	 */
	private void initializeHeader(final Context context, final FeedingType feedingType) {
		final TextView headingTextView = (TextView) findViewById(R.id.dialog_main_menu_screensHeader);
		headingTextView.setText(context.getResources().getString(R.string.newBreastFeedDialog_header_prefix_new) + " " +
				getFeedingTypeLabel(context, feedingType));
	}

	/**
	 * The resource id comes from the feeding type; getText returns a CharSequence, so any styling
	 * in the resource is kept.
	 */
	private CharSequence getFeedingTypeLabel(final Context context, final FeedingType feedingType) {
		return context.getResources().getText(feedingType.getResource());
	}

}
