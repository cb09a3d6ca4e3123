/*
 * Edits one breast-feeding record passed in the launching intent's extras under "feedingHistory".
 * The user can change its start and end date and time through picker dialogs, edit its notes, save
 * it, delete it, or continue it as the current feed. onCreate fills in missing times, writes them
 * onto the four picker buttons and wires every button. Each picker callback writes into the shared
 * feedingHistory object, refreshes the labels and clears shownValidationMessage. When the window
 * regains focus, onWindowFocusChanged revalidates that object and enables or disables the update
 * button. Save and delete persist through feedingService and push widget updates from a new
 * thread.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CloseCurrentActivityOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.ReturnHomeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeContinueFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateLatestFeedProviderFeedingHistoryListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryValidator;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.InvalidFeedingHistoryException;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Serves as a LatestFeedHistoryProvider by handing out the record under edit, so listeners given
 * this activity see the edited object rather than what the service stores.
 */
public class EditBreastFeedingHistoryItemActivity extends OneScreenDeepActivity implements LatestFeedHistoryProvider {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; each selects one picker, and
	 * any other id falls through to the superclass.
	 */
	private static final int SHOW_CHANGE_END_DATE = 1;
	private static final int SHOW_CHANGE_START_TIME = 2;
	private static final int SHOW_CHANGE_END_TIME = 4;
	private static final int SHOW_CHANGE_START_DATE = 0;
	private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
	
	private ApplicationPropertiesRegistry registry;
	
	private FeedingService feedingService;
	private FeedingHistoryValidator validator;
	private View updateButton;
	private FeedingHistory feedingHistory;
	/**
	 * Set once the user closes a validation-failure alert, so that alert is not shown again each
	 * time focus returns. Picker callbacks clear it, so an edited record is checked again.
	 */
	private boolean shownValidationMessage = false;
	private SkinConfigurator skinConfigurator;
	private WidgetStateSynchronizer widgetStateSynchronizer;
	private TextView notesTextView;
	private BreastFeedingShortNoteDialogEntity shortNoteDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_feeding_history_item);
		skinConfigurator = new SkinConfigurator(this);
		setupBanner(getResources().getText(R.string.viewAll_title_breast).toString());
		registry = new ApplicationPropertiesRegistryImpl(this);
		validator = new FeedingHistoryValidator(this);
		widgetStateSynchronizer = new WidgetStateSynchronizer(this);
		feedingService = new FeedingServiceImpl(this);
		// The intent must carry extras holding a FeedingHistory under this key; otherwise this
		// line or the null checks below throw.
		feedingHistory = (FeedingHistory) getIntent().getExtras().getSerializable("feedingHistory");
		// A record with no start time is given one minute before now.
		if (feedingHistory.getStartTime() == null) {
			feedingHistory.setStartTime(new DateTime().minusMinutes(1).toDate());
		}
		// A missing end time becomes ten seconds after the start, e.g. start 10:00:00 gives end
		// 10:00:10. Both defaults must be set before the labels below format the times.
		if (feedingHistory.getEndTime() == null) {
			feedingHistory.setEndTime(new DateTime(feedingHistory.getStartTime()).plusSeconds(10).toDate());
		}
		updateCurrentStartDate(feedingHistory);
		updateCurrentEndDate(feedingHistory);
		initializeUpdateButton();
		initializeDatePickerButtons();
		initializeTimePickerButtons();
		initializeDeleteButton();
		initializeContinueButton();
	}
	
	private void initializeTimePickerButtons() {
		final FlattenedButton pickStartTimeButton = (FlattenedButton) findViewById(R.edit_feeding_history_item.pickStartTimeButton);
		pickStartTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(SHOW_CHANGE_START_TIME);
			}
		});
		final FlattenedButton pickEndTimeButton = (FlattenedButton) findViewById(R.edit_feeding_history_item.pickEndTimeButton);
		pickEndTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(SHOW_CHANGE_END_TIME);
			}
		});
	}

	@Override
	protected void onResume() {
		// Notes are rebuilt on every resume, so the dialog entity always wraps the current
		// feedingHistory and the current text view.
		super.onResume();
		skinConfigurator.configure();
		initializeNotes();
	}

	private void initializeNotes() {
		notesTextView = (TextView) findViewById(R.edit_feeding_history_item.notesTextView);
		shortNoteDialog = new BreastFeedingShortNoteDialogEntity(notesTextView, false, this, feedingHistory);
		
		notesTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap opens a new dialog that edits the notes through the shared
				// shortNoteDialog entity.
				new ManageShortNoteDialog(EditBreastFeedingHistoryItemActivity.this, shortNoteDialog, false).show();
			}
		});
	}

	private void initializeDatePickerButtons() {
		final FlattenedButton pickStartDateButton = (FlattenedButton) findViewById(R.edit_feeding_history_item.pickStartDateButton);
		pickStartDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(SHOW_CHANGE_START_DATE);
			}
		});
		final FlattenedButton pickEndDateButton = (FlattenedButton) findViewById(R.edit_feeding_history_item.pickEndDateButton);
		pickEndDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(SHOW_CHANGE_END_DATE);
			}
		});
	}

	private void initializeDeleteButton() {
		View deleteButton = findViewById(R.edit.delete);
		deleteButton.setOnClickListener(new CompositeOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onDeleteButtonClicked();
			}
		}));
	}
	
	private void initializeContinueButton() {
		// The continue button is wired only when the registry reports a paid build; otherwise it
		// is handed to deAuthorize.
		if (registry.isPaidFor()) {
			View continueButton = findViewById(R.edit.continueButton);
			continueButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					onContinueButtonClicked();
				}
			});
		} else {
			deAuthorize(R.edit.continueButton);
		}
	}

	private boolean isContinuable() {
		// True only when this record has the same id as the service's latest record and is
		// complete. Continuing an older or unfinished feed is refused in onContinueButtonClicked.
		return feedingService.getLatest().getId().equals(feedingHistory.getId()) && feedingHistory.isComplete();
	}

	private void updateCurrentEndDate(FeedingHistory feedingHistory) {
		FlattenedButton pickEndDateButton = (FlattenedButton) findViewById(R.edit_feeding_history_item.pickEndDateButton);
		final FlattenedButton pickEndTimeButton = (FlattenedButton) findViewById(R.edit_feeding_history_item.pickEndTimeButton);
		Date end = feedingHistory.getEndTime();
		// The date label and the time label are formatted separately, the time using this activity
		// as its context.
		pickEndDateButton.setText(DATE_FORMATTER.formatDateFor(end));
		pickEndTimeButton.setText(DATE_FORMATTER.formatTime(end, this));
	}

	private void updateCurrentStartDate(FeedingHistory feedingHistory) {
		final FlattenedButton pickStartTimeButton = (FlattenedButton) findViewById(R.edit_feeding_history_item.pickStartTimeButton);
		FlattenedButton pickStartDateButton = (FlattenedButton) findViewById(R.edit_feeding_history_item.pickStartDateButton);
		Date start = feedingHistory.getStartTime();
		pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(start));
		pickStartTimeButton.setText(DATE_FORMATTER.formatTime(start, this));
	}
	private void initializeUpdateButton() {
		updateButton = findViewById(R.edit_feeding_history_item.update);
		// The save action and the listener that closes this activity are combined in one
		// CompositeOnClickListener.
		updateButton.setOnClickListener(new CompositeOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						Toast.makeText(EditBreastFeedingHistoryItemActivity.this, 
								getResources().getText(R.string.viewAll_dialog_successfullySaved).toString(), Toast.LENGTH_SHORT).show();
						// Persists the in-memory record, including any picker and note edits made
						// on this screen.
						feedingService.update(feedingHistory);
						// The widget sync runs on a new thread, so the click handler does not wait
						// for it.
						new Thread() {
							@Override
							public void run() {
								widgetStateSynchronizer.synchronizeFeedUpdated(feedingHistory);
							};
						}.start();
					};
				},
				new CloseCurrentActivityOnClickViewListener(this)
		));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs after each focus gain, for example when a picker dialog closes. Saving is allowed
		// only while the record passes validation.
		if (hasFocus && !shownValidationMessage) {
			try {
				validator.validate(feedingHistory);
				updateButton.setEnabled(true);
			} catch(final InvalidFeedingHistoryException ex) {
				// On failure the update button stays disabled and a non-cancelable alert shows the
				// validator's message as HTML.
				updateButton.setEnabled(false);
				AlertDialogFactory.newAlertBuilder(this)
				.setMessage(Html.fromHtml(ex.getMessage()))
				.setCancelable(false)
				.setTitle(Html.fromHtml("<b>" + getResources().getText(R.string.viewAll_dialog_validationFailed).toString() + "</b>"))
				.setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Recorded only when the user closes the alert, so the next focus gain
						// skips validation until a picker edit resets the flag.
						shownValidationMessage = true;
						dialog.cancel();
						dialog.dismiss();
					}
				}).show();
			}
		}
	}

	/**
	 * Activity.showDialog creates each managed dialog once per id and reuses it, so the initial
	 * picker values read here are those from when that picker first opened.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case SHOW_CHANGE_END_DATE:
				DateTime dateTime = new DateTime(feedingHistory.getEndTime());
				dialog = DatePickerDialogFactory.newInstance(EditBreastFeedingHistoryItemActivity.this, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// Rereads the current end time inside the callback instead of using
							// the outer dateTime. This keeps hour, minute and second changes made
							// after the dialog was created.
							DateTime dateTime = new DateTime(feedingHistory.getEndTime());
							// DatePicker months count from 0 and Joda months from 1, so a picked
							// 11 becomes month 12 (December).
							feedingHistory.setEndTime(dateTime.withYear(year).withMonthOfYear(1 + monthOfYear).withDayOfMonth(dayOfMonth).toDate());
							// Both start and end labels are refreshed after any change. The flag
							// reset makes the next focus gain revalidate.
							updateCurrentStartDate(feedingHistory);
							updateCurrentEndDate(feedingHistory);
							shownValidationMessage = false;
						}
					}, dateTime);
					break;
			case SHOW_CHANGE_START_DATE:
				DateTime dateForStarDateDialog = new DateTime(feedingHistory.getStartTime());
				dialog = DatePickerDialogFactory.newInstance(EditBreastFeedingHistoryItemActivity.this, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							DateTime dateTime = new DateTime(feedingHistory.getStartTime());
							feedingHistory.setStartTime(dateTime.withYear(year).withMonthOfYear(1 + monthOfYear).withDayOfMonth(dayOfMonth).toDate());
							updateCurrentStartDate(feedingHistory);
							updateCurrentEndDate(feedingHistory);
							shownValidationMessage = false;
						}
					}, dateForStarDateDialog);
					break;
			case SHOW_CHANGE_START_TIME:
				DateTime dateForStartTime = new DateTime(feedingHistory.getStartTime());
				dialog = TimePickerDialogFactory.newInstance(EditBreastFeedingHistoryItemActivity.this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hour, int minute) {
							DateTime dateTime = new DateTime(feedingHistory.getStartTime());
							// Only hour and minute are replaced; the date, seconds and
							// milliseconds of the start time are kept.
							feedingHistory.setStartTime(dateTime.withHourOfDay(hour).withMinuteOfHour(minute).toDate());
							updateCurrentStartDate(feedingHistory);
							updateCurrentEndDate(feedingHistory);
							shownValidationMessage = false;
						}
					}, dateForStartTime.getHourOfDay(), dateForStartTime.getMinuteOfHour());					
					break;
			case SHOW_CHANGE_END_TIME:
				DateTime dateForEndTime = new DateTime(feedingHistory.getEndTime());
				dialog = TimePickerDialogFactory.newInstance(EditBreastFeedingHistoryItemActivity.this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hour, int minute) {
							DateTime dateTime = new DateTime(feedingHistory.getEndTime());
							// Same hour-and-minute replacement on the end time; the date set by
							// the end-date picker stays unchanged.
							feedingHistory.setEndTime(dateTime.withHourOfDay(hour).withMinuteOfHour(minute).toDate());
							updateCurrentStartDate(feedingHistory);
							shownValidationMessage = false;
							updateCurrentEndDate(feedingHistory);
						}
					}, dateForEndTime.getHourOfDay(), dateForEndTime.getMinuteOfHour());					
					break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	private void onContinueButtonClicked() {
		AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);

		// The confirmation dialog is offered only when this record is the latest and complete.
		// Otherwise an OK-only notice is built.
		if (isContinuable()) {
			builder.setMessage(Html.fromHtml("<b>" + getResources().getText(R.string.viewAll_dialog_confirm_continue).toString() + "</b>"))
			.setPositiveButton(getResources().getText(R.string.yes), 
					new CompositeDialogOnClickListener(
							new UpdateLatestFeedProviderFeedingHistoryListener(this, null),
							new CreateStickyFeedingNotificationListener(this, feedingHistory.getFeedingType()),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Tells the service to continue the feed, then resyncs the
									// feed-duration alarms against the changed state.
									feedingService.continueFeeding();
									FeedDurationAlarmSynchronizer.reSync(EditBreastFeedingHistoryItemActivity.this);
								}
							},
							new SynchronizeContinueFeedWidgetListener(this, this),
							new CloseDialogFromDialogOnClickListener(),
							new ReturnHomeOnClickListener(this),
							new CloseCurrentActivityFromDialogOnClickViewListener(this),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Toast.makeText(EditBreastFeedingHistoryItemActivity.this, 
											Html.fromHtml(getResources().getText(R.string.viewAll_dialog_continue_confirmation).toString()), 
											Toast.LENGTH_LONG).show();
								}
							}
					)
			).setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
		} else {
			// A record that cannot be continued gets a plain message whose OK button only
			// dismisses the dialog.
			builder.setMessage(getResources().getText(R.string.viewAll_dialog_cannot_continue));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});			
		}
		
		builder.show();
	}
	
	private void onDeleteButtonClicked() {
		AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
		// Not cancelable, so only Yes or No can close the confirmation.
		builder.setMessage(Html.fromHtml("<b>" +getResources().getText(R.string.viewAll_dialog_confirm_delete) + "</b>"))
			.setCancelable(false)
			.setPositiveButton(getResources().getText(R.string.yes), 
					new CompositeDialogOnClickListener(
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int id) {
									// Deletes by id. The widget sync on the new thread uses the
									// same id, read from the record that is still held in memory.
									feedingService.delete(feedingHistory.getId());
									new Thread() {
										@Override
										public void run() {
											widgetStateSynchronizer.syncFeedDeleted(feedingHistory.getId());
										};
									}.start();
								}
							},
							new CloseDialogFromDialogOnClickListener(),
							new CloseCurrentActivityFromDialogOnClickViewListener(this),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Toast.makeText(EditBreastFeedingHistoryItemActivity.this, 
											getResources().getText(R.string.viewAll_dialog_delete_confirmation), 
											Toast.LENGTH_LONG).show();
								}
							}
					)
			).setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
		builder.show();
	}

	@Override
	public FeedingHistory getLatest() {
		// Returns the record being edited, not the service's latest, so provider-based listeners
		// act on this object.
		return feedingHistory;
	}
	
}
