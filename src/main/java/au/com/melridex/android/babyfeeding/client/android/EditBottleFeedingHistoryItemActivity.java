/*
 * Runs an Android screen that edits one stored bottle feed: its start and end date and time,
 * quantity and unit, liquid type and notes, with buttons to save it, delete it or resume it as the
 * running feed. onCreate wires the date, time, update and delete buttons once, and onResume loads
 * the record, fills in missing times and redraws every view from it. All listeners change the
 * single record held in bottleFeedingHistory, but the typed quantity reaches that record only
 * through injectCurrentBottleQuantity. Validation runs when the window gains focus and turns the
 * update button off while the record is invalid. Saves and deletes go through the bottle service,
 * then notify home widgets on a background thread.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.FeedingType;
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
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingHistoryValidator;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.InvalidFeedingHistoryException;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistoryDetail;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingService;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.math.NumberUtils;
import org.joda.time.DateTime;

/**
 * Acts as its own LatestFeedHistoryProvider: getLatest hands out the record being edited, so
 * listeners given this activity as a provider read the unsaved edits.
 */
public class EditBottleFeedingHistoryItemActivity extends OneScreenDeepActivity implements LatestFeedHistoryProvider{

	/**
	 * One static formatter shared by all instances, used for the date and time labels on the four
	 * picker buttons.
	 */
	private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
	private BottleFeedingService bottleFeedingService;
	/**
	 * Stays null until the first onResume, and onResume uses that null check to tell a first load
	 * from a return to the screen.
	 */
	private BottleFeedingHistory bottleFeedingHistory;
	private FeedingHistoryValidator validator;
	/**
	 * Becomes true when the user closes the validation dialog, which stops later focus gains from
	 * validating again. Every date or time pick sets it back to false so the changed record is
	 * checked on the next focus gain.
	 */
	private boolean shownValidationMessage;
	private SkinConfigurator skinConfigurator;
	/**
	 * Unit currently chosen in the spinner, used by injectCurrentBottleQuantity to read the
	 * quantity text. It is set from the record on first load and then by each spinner selection.
	 */
	private BottleMeasurementType bottleMeasurementType;
	/**
	 * Kept as a field so onWindowFocusChanged can turn it on or off after each validation.
	 */
	private FlattenedButton updateButton;
	private FeedingService feedingService;
	private WidgetStateSynchronizer widgetStateSynchronizer;
	/**
	 * Rebuilt by initializeNotes on every resume and passed to each ManageShortNoteDialog that a
	 * tap on the notes view opens.
	 */
	private BreastFeedingShortNoteDialogEntity shortNoteDialog;
	private TextView notesTextView;
	private ApplicationPropertiesRegistry registry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_bottle_feeding_history_item);
		skinConfigurator = new SkinConfigurator(this);
		setupBanner(getResources().getText(R.string.viewAll_title_bottle).toString());
		validator = new FeedingHistoryValidator(this);
		bottleFeedingService = new BottleFeedingServiceImpl(this);
		feedingService = new FeedingServiceImpl(this);
		registry = new ApplicationPropertiesRegistryImpl(this);
		widgetStateSynchronizer = new WidgetStateSynchronizer(this);
		initializeDatePickerButtons();
		initializeUpdateButton();
		initializeDeleteButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		skinConfigurator.configure();
		// The record is read from the intent on the first resume only, so unsaved edits made before
		// the activity was paused are kept. This assumes the extra is always present; without
		// it this line throws.
		boolean firstLoad = bottleFeedingHistory == null;
		if (firstLoad) {
			bottleFeedingHistory = (BottleFeedingHistory) getIntent().getExtras().getSerializable("feedingHistory");
		} else {
			// On a later resume the typed text is stored first, because
			// updateWithPreSelectedQuantity below rewrites the field from the record and would
			// otherwise drop what the user typed.
			injectCurrentBottleQuantity();
		}
		// A missing start defaults to now and a missing end to two minutes after the start, so a
		// start of 10:00 gets an end of 10:02.
		if (bottleFeedingHistory.getStartTime() == null){
			bottleFeedingHistory.setStartTime(new Date());
		}
		if (bottleFeedingHistory.getEndTime() == null){
			bottleFeedingHistory.setEndTime(new DateTime(bottleFeedingHistory.getStartTime()).plusMinutes(2).toDate());
		}
		updateCurrentEndDate(bottleFeedingHistory);
		updateCurrentStartDate(bottleFeedingHistory);
		// The quantity field is filled before the spinner, because the spinner's listener reads
		// it back into the record when the selection is set.
		updateWithPreSelectedQuantity(bottleFeedingHistory);
		// Runs on first load only, because initializeMeasurementType adds every unit to the
		// spinner each time it is called.
		if (firstLoad) {
			initializeMeasurementType();
		}
		// Selects by enum ordinal, which matches the spinner position only because
		// initializeMeasurementType adds the units in values() order.
		initializeDefaultMeasurementType(bottleFeedingHistory);
		initializeContinueButton();
		initializeNotes();
		initializeLiquidTypeButtons();
	}

	/**
	 * Shows the stored liquid type by giving its button the "on" image, then gives each button a
	 * listener that gets this activity, the clicked button, its liquid type and all five buttons.
	 */
	private void initializeLiquidTypeButtons() {
		ImageButton formula = (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_formula);
		ImageButton pump = (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_pump);
		ImageButton milk = (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_milk);
		ImageButton water = (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_water);
		ImageButton other = (ImageButton) findViewById(R.dialog_create_bottle_feed.liquid_type_button_other);
		BottleLiquidType bottleLiquidType = bottleFeedingHistory.getDetail().getBottleLiquidType();
		// With no stored liquid type, no image is changed and every button keeps the image the
		// layout gives it.
		if (bottleLiquidType != null){
			switch (bottleLiquidType) {
				case MILK:
					milk.setImageResource(BottleLiquidType.MILK.getOnImageResource());
					break;
				case OTHER:
					other.setImageResource(BottleLiquidType.OTHER.getOnImageResource());
					break;
				case PUMP:
					pump.setImageResource(BottleLiquidType.PUMP.getOnImageResource());
					break;
				case WATER:
					water.setImageResource(BottleLiquidType.WATER.getOnImageResource());
					break;
				case FORMULA:
					formula.setImageResource(BottleLiquidType.FORMULA.getOnImageResource());
					break;
				default:
					break;
			}
		}
		formula.setOnClickListener(new EditBottleLiquidTypeClickedListener(
				this, formula, BottleLiquidType.FORMULA, formula, milk, other, pump, water));
		pump.setOnClickListener(new EditBottleLiquidTypeClickedListener(
				this, pump, BottleLiquidType.PUMP, formula, milk, other, pump, water));
		milk.setOnClickListener(new EditBottleLiquidTypeClickedListener(
				this, milk, BottleLiquidType.MILK, formula, milk, other, pump, water));
		water.setOnClickListener(new EditBottleLiquidTypeClickedListener(
				this, water, BottleLiquidType.WATER, formula, milk, other, pump, water));
		other.setOnClickListener(new EditBottleLiquidTypeClickedListener(
				this, other, BottleLiquidType.OTHER,  formula, milk, other, pump, water));
	}

	/**
	 * Runs on every resume, so each new dialog entity is bound to the current notes view and
	 * record.
	 */
	private void initializeNotes() {
		notesTextView = (TextView) findViewById(R.edit_bottle_feeding_history_item.notesTextView);
		shortNoteDialog = new BreastFeedingShortNoteDialogEntity(notesTextView, false, this, bottleFeedingHistory);
		notesTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				new ManageShortNoteDialog(EditBottleFeedingHistoryItemActivity.this, shortNoteDialog, false).show();
			}
		});		
	}

	/**
	 * The listener is attached only when the registry reports the app as paid for; otherwise the
	 * button id is passed to deAuthorize.
	 */
	private void initializeContinueButton() {
		if (registry.isPaidFor()){
			FlattenedButton continueButton = (FlattenedButton) findViewById(R.edit.continueButton);
			continueButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					onContinueButtonClicked();
				}
			});
		} else {
			deAuthorize(R.edit.continueButton);
		}
	}
	
	/**
	 * True only when this record has the same id as the latest feed the feeding service returns
	 * and the record reports itself complete. The service must return a feed with a non-null id
	 * here, or this throws.
	 */
	private boolean isContinuable(){
		return feedingService.getLatest().getId().equals(bottleFeedingHistory.getId()) &&
				bottleFeedingHistory.isComplete();
	}

	/**
	 * The delete action is wrapped in a CompositeOnClickListener holding a single listener, and
	 * the confirmation dialog does the real work.
	 */
	private void initializeDeleteButton() {
		FlattenedButton deleteButton = (FlattenedButton) findViewById(R.edit.delete);
		deleteButton.setOnClickListener(new CompositeOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDeleteButtonClicked();
			}
		}));
	}

	/**
	 * Shows the stored quantity in the record's own unit: ounces through their displayable form
	 * for IMPERIAL, millilitres through toString for METRIC. Any other unit throws, so a new
	 * BottleMeasurementType needs a case here.
	 */
	private void updateWithPreSelectedQuantity(BottleFeedingHistory bottleFeedingHistory) {
		BottleFeedingHistoryDetail detail = bottleFeedingHistory.getDetail();
		BottleMeasurementType bottleMeasurementType = detail.getBottleMeasurementType();
		FlattendEditText quantityTextField = (FlattendEditText) findViewById(R.edit_bottle_feeding_history_item.quantity);
		switch (bottleMeasurementType) {
		case IMPERIAL:
			quantityTextField.setText(detail.getOz().getDisplayableQuantity());
			break;
		case METRIC:
			quantityTextField.setText(detail.getMl().toString());
			break;
		default:
			throw new UnsupportedOperationException("Not supported for [" + bottleMeasurementType + "]");
		}
		quantityTextField.singleLine();
		quantityTextField.positionCursorAtEnd();
	}

	private void initializeDefaultMeasurementType(
			BottleFeedingHistory bottleFeedingHistory) {
		FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.edit_bottle_feeding_history_item.measurementType);
		measurementTypeSpinner.setSelection(bottleFeedingHistory.getDetail().getBottleMeasurementType().ordinal());
	}

	/**
	 * Fills the spinner with each unit's label and maps a chosen label back through fromUnit. The
	 * typed number is then saved under the new unit, and nothing here converts it.
	 */
	private void initializeMeasurementType() {
		bottleMeasurementType = bottleFeedingHistory.getDetail().getBottleMeasurementType();
		FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.edit_bottle_feeding_history_item.measurementType);
		for (BottleMeasurementType bottleMeasurementType : BottleMeasurementType.values()) {
			measurementTypeSpinner.addData(bottleMeasurementType.getUnit());
		}
		measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				String value = adapterView.getItemAtPosition(position).toString();
				bottleMeasurementType = BottleMeasurementType.fromUnit(value);
				injectCurrentBottleQuantity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Reads the quantity field into the record using the selected unit. Text that
	 * NumberUtils.isNumber rejects, such as an empty field or "abc", is saved as zero, and "2.5"
	 * under IMPERIAL becomes 2.5 in that unit. bottleMeasurementType must already be set, which
	 * initializeMeasurementType does on the first resume.
	 */
	private void injectCurrentBottleQuantity() {
		BottleFeedingHistoryDetail detail = bottleFeedingHistory.getDetail();
		FlattendEditText quantityTextField = (FlattendEditText) findViewById(R.edit_bottle_feeding_history_item.quantity);
		String quantityTextFieldText = quantityTextField.getText();
		BigDecimal currentQuantity;
		if (NumberUtils.isNumber(quantityTextFieldText)){
			currentQuantity = new BigDecimal(quantityTextFieldText);
		} else {
			currentQuantity = BigDecimal.ZERO;
		}
		BottleQuantity currentBottleQuantity = BottleQuantity.valueOf(currentQuantity, bottleMeasurementType.getMeasurementType());
		detail.setBottleQuantity(currentBottleQuantity);
	}

	/**
	 * Shows the end time on the end date and end time buttons, formatted by the shared formatter.
	 */
	private void updateCurrentEndDate(FeedingHistory feedingHistory) {
		FlattenedButton pickEndDateButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.pickEndDateButton);
		FlattenedButton pickEndTimeButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.pickEndTimeButton);
		Date end = feedingHistory.getEndTime();
		pickEndDateButton.setText(DATE_FORMATTER.formatDateFor(end));
		pickEndTimeButton.setText(DATE_FORMATTER.formatTime(end, this));
	}

	/**
	 * Does the same for the start time; each picker callback redraws both pairs, so the four
	 * labels always match the record.
	 */
	private void updateCurrentStartDate(FeedingHistory feedingHistory) {
		FlattenedButton pickStartTimeButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.pickStartTimeButton);
		FlattenedButton pickStartDateButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.pickStartDateButton);
		Date start = feedingHistory.getStartTime();
		pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(start));
		pickStartTimeButton.setText(DATE_FORMATTER.formatTime(start, this));
	}

	/**
	 * Asks for confirmation only when isContinuable holds; otherwise it shows a cannot-continue
	 * message whose OK just dismisses.
	 */
	private void onContinueButtonClicked() {
		AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);

		if (isContinuable()) {
			// The Yes button combines listeners that update the provider, create a sticky bottle
			// notification, continue the feed, sync the widget, close the dialog, return home,
			// close this activity and show a toast.
			builder.setMessage(Html.fromHtml("<b>" + getResources().getText(R.string.viewAll_dialog_confirm_continue).toString() + "</b>"))
					.setPositiveButton(getResources().getText(R.string.yes),
							new CompositeDialogOnClickListener(new UpdateLatestFeedProviderFeedingHistoryListener(this, null),
									new CreateStickyFeedingNotificationListener(this, FeedingType.BOTTLE),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Continues the latest feed through the service, then
											// resyncs the feed-duration alarm for it.
											feedingService.continueFeeding();
											FeedDurationAlarmSynchronizer.reSync(EditBottleFeedingHistoryItemActivity.this);
										}
									},
									new SynchronizeContinueFeedWidgetListener(this, this),
									new CloseDialogFromDialogOnClickListener(),
									new ReturnHomeOnClickListener(this),
									new CloseCurrentActivityFromDialogOnClickViewListener(this),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Toast.makeText(EditBottleFeedingHistoryItemActivity.this,
													Html.fromHtml(getResources().getText(R.string.viewAll_dialog_continue_confirmation).toString()),
													Toast.LENGTH_LONG)
													.show();
										}
									})).setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
		} else {
			builder.setMessage(getResources().getText(R.string.viewAll_dialog_cannot_continue));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}

	private void onDeleteButtonClicked() {
		// The dialog cannot be cancelled, so only Yes or No closes it, and Yes also closes the
		// activity and shows a toast.
		AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);
		builder.setMessage(getResources().getText(R.string.viewAll_dialog_confirm_delete))
			   .setCancelable(false)
	           .setPositiveButton(getResources().getText(R.string.yes),
				new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes through the bottle service first; the widget update then runs on
						// its own thread using the deleted record's id.
						bottleFeedingService.delete(bottleFeedingHistory);
						new Thread(){
							public void run() {
								widgetStateSynchronizer.syncFeedDeleted(bottleFeedingHistory.getId());
							};
						}.start();
						
					}
				},
				new CloseDialogFromDialogOnClickListener(),
				new CloseCurrentActivityFromDialogOnClickViewListener(this),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(EditBottleFeedingHistoryItemActivity.this,
								getResources().getText(R.string.viewAll_dialog_delete_confirmation),
								Toast.LENGTH_LONG).show();
					}
				})).setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
		builder.show();
	}

	/**
	 * Each time the window gains focus while the flag is false, the record is validated: valid
	 * turns Update on, invalid turns it off and shows the exception message as HTML. Closing that
	 * dialog sets the flag, so Update stays off until a date or time pick clears the flag and a
	 * later focus gain validates again.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !shownValidationMessage){
			try {
				validator.validate(bottleFeedingHistory);
				updateButton.setEnabled(true);
			} catch (InvalidFeedingHistoryException e) {
				updateButton.setEnabled(false);
				AlertDialogFactory.newAlertBuilder(EditBottleFeedingHistoryItemActivity.this)
						.setMessage(Html.fromHtml(e.getMessage()))
						.setCancelable(false)
						.setTitle(Html.fromHtml("<b>" + getResources().getText(R.string.viewAll_dialog_validationFailed).toString() + "</b>"))
						.setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int id) {
					        	  shownValidationMessage = true;
					        	  dialog.dismiss();
					          }
					      	}).show();
			}
		}
	}
	
	/**
	 * Update copies the quantity text into the record, shows the saved toast, saves through the
	 * bottle service, syncs widgets on a background thread, and then the second listener closes
	 * the activity.
	 */
	private void initializeUpdateButton() {
		updateButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.update);
		updateButton.setOnClickListener(new CompositeOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the quantity is read from a view here; dates, liquid type and notes
						// are already in the record.
						injectCurrentBottleQuantity();
						Toast.makeText(EditBottleFeedingHistoryItemActivity.this,
								getResources().getText(R.string.viewAll_dialog_successfullySaved).toString(),
								Toast.LENGTH_SHORT).show();
						bottleFeedingService.update(bottleFeedingHistory);
						new Thread() {
							public void run() {
								widgetStateSynchronizer.synchronizeFeedUpdated(bottleFeedingHistory);
							};
						}.start();
					}
				},
				new CloseCurrentActivityOnClickViewListener(this)));
	}
	
	/**
	 * Each of the four buttons opens a picker seeded from the record's current value and, once a
	 * value is set, replaces only the picked fields.
	 */
	private void initializeDatePickerButtons() {
		FlattenedButton pickStartDateButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.pickStartDateButton);
		pickStartDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DateTime time = new DateTime(bottleFeedingHistory.getStartTime());
				DatePickerDialog dialog = DatePickerDialogFactory.newInstance(EditBottleFeedingHistoryItemActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
								// Only year, month and day are replaced, so a start of 10:15 on 3
								// May with 5 June picked becomes 10:15 on 5 June. The picker's
								// month counts from zero and Joda's from one, so March arrives as
								// 2 and is stored as 3.
								DateTime time = new DateTime(bottleFeedingHistory.getStartTime());
								bottleFeedingHistory.setStartTime(time
										.withYear(selectedYear)
										.withMonthOfYear(selectedMonth + 1)
										.withDayOfMonth(selectedDay)
										.toDate());
								updateCurrentStartDate(bottleFeedingHistory);
								updateCurrentEndDate(bottleFeedingHistory);
								// Clears the flag so the changed start is validated on the next
								// focus gain.
								shownValidationMessage = false;
							}
						},
						time);
				dialog.show();
			}
		});

		FlattenedButton pickStartTimeButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.pickStartTimeButton);
		pickStartTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DateTime time = new DateTime(bottleFeedingHistory.getStartTime());
				TimePickerDialog dialog = TimePickerDialogFactory.newInstance(EditBottleFeedingHistoryItemActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
								// Only hour and minute are replaced; the date, seconds and
								// milliseconds stay, so 3 May 10:15:30 with 14:05 picked becomes 3
								// May 14:05:30.
								DateTime time = new DateTime(bottleFeedingHistory.getStartTime());
								bottleFeedingHistory.setStartTime(time
										.withHourOfDay(selectedHour)
										.withMinuteOfHour(selectedMinute)
										.toDate());
								updateCurrentStartDate(bottleFeedingHistory);
								updateCurrentEndDate(bottleFeedingHistory);
								shownValidationMessage = false;
							}
						}, 
						time.getHourOfDay(),
						time.getMinuteOfHour());
				dialog.show();
			}
		});

		FlattenedButton pickEndDateButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.pickEndDateButton);
		pickEndDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DateTime time = new DateTime(bottleFeedingHistory.getEndTime());
				DatePickerDialog dialog = DatePickerDialogFactory.newInstance(EditBottleFeedingHistoryItemActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
								// End date picks follow the same rules as start date picks, and
								// both label pairs are redrawn because validity can depend on the
								// two times together.
								DateTime time = new DateTime(bottleFeedingHistory.getEndTime());
								bottleFeedingHistory.setEndTime(time
										.withYear(selectedYear)
										.withMonthOfYear(selectedMonth + 1)
										.withDayOfMonth(selectedDay)
										.toDate());
								updateCurrentStartDate(bottleFeedingHistory);
								updateCurrentEndDate(bottleFeedingHistory);
								shownValidationMessage = false;
							}
						},
						time);
				dialog.show();
			}
		});

		FlattenedButton pickEndTimeButton = (FlattenedButton) findViewById(R.edit_bottle_feeding_history_item.pickEndTimeButton);
		pickEndTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DateTime time = new DateTime(bottleFeedingHistory.getEndTime());
				TimePickerDialog dialog = TimePickerDialogFactory.newInstance(EditBottleFeedingHistoryItemActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
								// End time picks keep the end's date and seconds, like start time
								// picks.
								DateTime time = new DateTime(bottleFeedingHistory.getEndTime());
								bottleFeedingHistory.setEndTime(time
										.withHourOfDay(selectedHour)
										.withMinuteOfHour(selectedMinute)
										.toDate());
								updateCurrentStartDate(bottleFeedingHistory);
								shownValidationMessage = false;
								updateCurrentEndDate(bottleFeedingHistory);
							}
						}, 
						time.getHourOfDay(),
						time.getMinuteOfHour());
				dialog.show();
			}
		});
	}

	/**
	 * Returns the same record object that every listener in this activity changes, unsaved edits
	 * included.
	 */
	public BottleFeedingHistory getBottleFeedingHistory() {
		return bottleFeedingHistory;
	}

	@Override
	public FeedingHistory getLatest() {
		return bottleFeedingHistory;
	}

}
