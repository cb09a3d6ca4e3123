/*
 * Lets the user record a past excretion of one given type by picking its date and time and then
 * saving it. The chosen moment lives in the startTime field, which the date and time picker
 * callbacks replace and which updateStartTime mirrors onto the two picker buttons. Each pick is
 * checked against the current time: a future moment disables the save button and shows a toast.
 * Saving runs on a background thread that creates the record, synchronizes state, refreshes the
 * history and posts a confirmation back to the UI thread, while the dialog closes at once.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs.excretions;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.excretions.ExcretionsStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.RefreshMainExcretionsHistoryThread;
import au.com.melridex.android.babyfeeding.client.android.excretions.ShowToastForNewCreationListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class AddExcretionsRetrospectivelyDialog extends Dialog {

	protected static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
	/**
	 * Starts one minute in the past, so the initial value lies before now and passes the
	 * future-time check.
	 */
	private DateTime startTime = new DateTime().minusMinutes(1);

	private final MainExcretionsActivity activity;
	private final ExcretionType excretionType;
	private FlattenedDialogTwoButtons actionButtons;
	private final FlattenedButton pickSTartTimeButton;
	private final FlattenedButton pickStartDateButton;
	private final SkinConfigurator configurator;
	private ExcretionService excretionService;
	private ExcretionsStateSynchronizer excretionsStateSynchronizer;
	

	public AddExcretionsRetrospectivelyDialog( MainExcretionsActivity activity, ExcretionType excretionType) {
		super(activity);
		this.activity = activity;
		this.excretionType = excretionType;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_retro_create_excretion);
		
		this.excretionService = new ExcretionService(activity);
		this.excretionsStateSynchronizer = new ExcretionsStateSynchronizer(activity);

		// Both picker buttons are looked up before the init calls below, because updateStartTime
		// writes their text.
		pickSTartTimeButton = (FlattenedButton) findViewById( R.dialog_retro_create_excretion.pickStartTimeButton );
		pickStartDateButton = (FlattenedButton) findViewById(R.dialog_retro_create_excretion.pickStartDateButton);
		
		initializeHeader();
		initializeActionButtons();
		// The picker listeners call validateTimes, which uses actionButtons;
		// initializeActionButtons runs first, so that field is set before any pick can happen.
		initializeStartTimeButtons();
		
		configurator = new SkinConfigurator(activity, this);
		configurator.configure();
	}

	private void initializeHeader() {
		TextView headingTextView = (TextView) findViewById(R.dialog_main_menu.screensHeader);
		String formattedTitle = getExcretionLabel();
		headingTextView.setText(formattedTitle);
	}

	private void initializeStartTimeButtons() {
		updateStartTime();
		pickSTartTimeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TimePickerDialogFactory.newInstance(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Only the hour and minute change; the date and seconds of the previous
						// startTime are kept.
						DateTime time = new DateTime(startTime);
						time = time.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
						// The new time is stored even when it fails validation; only the save
						// button is disabled, and a later valid pick enables it again.
						validateTimes(time);
						startTime = time;
						updateStartTime();
					}
				}, startTime.getHourOfDay(), startTime.getMinuteOfHour()).show();
			}
		});
		pickStartDateButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialogFactory.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						DateTime time = new DateTime(startTime);
						// Android's picker month is zero-based and Joda's is one-based, so picked
						// month 0 becomes January (1). The month is set before the day: from Jan
						// 31, withMonthOfYear(2) clamps to Feb 28, and withDayOfMonth then sets
						// the picked day.
						time = time.withYear(year).withMonthOfYear( (monthOfYear + 1) ).withDayOfMonth(dayOfMonth);
						validateTimes(time);
						startTime = time;
						updateStartTime();
					}
				}, startTime).show();
			}
		});		
	}

	/**
	 * The parameter shadows the field, so the candidate time is checked rather than the stored
	 * one. Any moment after this instant, even by one second, counts as future.
	 */
	private void validateTimes(DateTime startTime) {
		boolean valid = true;
		Date now = new Date();
		if ( startTime.toDate().after( now ) ) {
			Toast.makeText(activity, activity.getString(R.string.dialog_add_diaper_error_time_in_future), Toast.LENGTH_LONG).show();
			valid = false;
		}
		actionButtons.setRightButtonEnabled(valid);
	}

	private void updateStartTime() {
		pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(startTime.toDate()));
		pickSTartTimeButton.setText(DATE_FORMATTER.formatTime(startTime.toDate(), activity));
	}

	private void initializeActionButtons() {
		actionButtons = (FlattenedDialogTwoButtons) findViewById(R.dialog_retro_create.action_buttons);
		actionButtons.setOnClickListenerForLeft(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		actionButtons.setOnClickListenerForRight( new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Storage, synchronization and the history refresh run off the UI thread. The
				// confirmation listener touches the UI, so it is posted back to the main thread
				// through runOnUiThread.
				new Thread() {
					public void run() {
						// startTime and excretionType are read here on the worker thread, after
						// the dialog has already been dismissed below.
						excretionService.create(excretionType, startTime.toDate());
						excretionsStateSynchronizer.synchronizeAdd(excretionType);
						new RefreshMainExcretionsHistoryThread(activity).start();
						activity.runOnUiThread(new Runnable() {
							public void run() {
								new ShowToastForNewCreationListener(activity, excretionType).onClick(view);
							}
						});
					}
				}.start();

				// Dismisses without waiting for the thread, so the dialog closes before the record
				// is saved.
				dismiss();
			}
		});
	}

	private String getExcretionLabel() {
		// excretionType supplies a string resource id, which is resolved to the header text.
		return activity.getResources().getString( excretionType.getResource() );
	}
}
