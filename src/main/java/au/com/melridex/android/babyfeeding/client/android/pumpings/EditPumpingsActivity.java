/*
 * Lets the user edit or delete one pumping record that arrives in the intent under the
 * "pumpingrecord" key. onCreate binds every widget to that one PumpingRecord, and each listener
 * changes it in place. The duration checkbox toggles the timer flag and the end-time row, the
 * pickers overwrite the start or end time, and the spinner tracks the chosen unit. validateData
 * checks the times when the window regains focus or the checkbox changes, and on failure it
 * disables save and shows an alert. Saving reads the quantity text, persists the record through
 * PumpingsService, notifies PumpingsStateSynchronizer and closes the screen.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CloseCurrentActivityOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;
import au.com.melridex.android.babyfeeding.pumping.PumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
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

public class EditPumpingsActivity extends OneScreenDeepActivity {

    /**
     * Ids passed to showDialog and switched on in onCreateDialog. Only their distinctness matters,
     * because each one selects which picker is built.
     */
    private static final int SHOW_CHANGE_END_DATE = 25;
    private static final int SHOW_CHANGE_END_TIME = 15;
    private static final int SHOW_CHANGE_TIME = 10;
    private static final int SHOW_CHANGE_DATE = 20;
    
    private PumpingsService pumpingsService;
    private View saveButton;
    /**
     * Shared by all instances and used only by refreshEventTime to render the date and time labels
     * on the buttons.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
    /**
     * The record being edited. It is deserialized from the intent in onCreate, then changed
     * directly by every picker, the checkbox and the save handler before it is persisted.
     */
    private PumpingRecord pumpingRecord;
    private PumpingsStateSynchronizer pumpingsStateSynchronizer;
    private WidgetStateSynchronizer widgetStateSynchronizer;
    /**
     * Set when the user closes a validation alert, so the focus regained on dismissal does not
     * rerun validateData and show the same alert again. Every picker callback resets it to false,
     * so the next focus gain validates the new times.
     */
    private boolean shownValidationMessage;
    private ShortNoteDialogEntity shortNoteDialogEntity;
    private TextView notesTextView;
    private SkinConfigurator skinConfigurator;
    /**
     * Unit currently chosen in the spinner. It is combined with the typed quantity only when save
     * is pressed.
     */
    private PumpingMeasurementType pumpingMeasurementType;
    private ApplicationPropertiesRegistry registry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_pumpings);

        skinConfigurator = new SkinConfigurator(this);
        setupBanner(getText(R.string.editPumpingsActivity_title).toString());
        
        pumpingsStateSynchronizer = new PumpingsStateSynchronizer(this);
        widgetStateSynchronizer = new WidgetStateSynchronizer(this);
        pumpingsService = new PumpingsService(this);
        // The launching intent must carry a serialized PumpingRecord under "pumpingrecord", as
        // EditPumpingsShortNoteDialogEntity.startEditActivity supplies.
        pumpingRecord = (PumpingRecord) getIntent().getExtras().getSerializable("pumpingrecord");
        
        // A record with no start time defaults to the current moment, so the pickers and labels
        // have a value to start from.
        if (pumpingRecord.getPumpingTime() == null) {
        	pumpingRecord.setPumpingTime(new Date());
        }
        
        registry = new ApplicationPropertiesRegistryImpl(this);
        
        // Order matters here. initializeActionButtons assigns saveButton, which validateData
        // needs. initializeMeasurementType must fill the spinner before
        // initializeDefaultMeasurementType selects an entry by position.
        initializeHasDuration();
        initializeDeleteButton();
        initializeActionButtons();
        initializeTimeButtons();
        initializeNotes();
        initializeMeasurementType();
        initializeDefaultMeasurementType(pumpingRecord);
        updateWithPreSelectedQuantity(pumpingRecord);
        initializeContinueButton();
    }
    
    private void initializeContinueButton() {
    	FlattenedButton continueButton = (FlattenedButton)findViewById(R.edit.continueButton);
    	continueButton.setOnClickListener(new ContinuePumpingOnClickListener(this, pumpingRecord));
	}

	/**
	 * Binds the duration checkbox to the record's timer flag. A click flips usesTimer, shows or
	 * hides the end-time row and revalidates at once. The initial checked state and row visibility
	 * are copied from the record.
	 */
	private void initializeHasDuration() {
    	final CheckBox hasDurationCheckbox = (CheckBox)findViewById(R.edit_pumpings.has_duration);
    	hasDurationCheckbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hasDurationCheckbox.isChecked()) {
					pumpingRecord.setUsesTimer(true);
					showEndTimeContainer();
				} else {
					pumpingRecord.setUsesTimer(false);
					hideEndTimeContainer();
				}
				
				validateData();
			}
		});
    	
    	if (pumpingRecord.isUsesTimer()) {
    		hasDurationCheckbox.setChecked(true);
    		showEndTimeContainer();
    	} else {
    		hasDurationCheckbox.setChecked(false);
    		hideEndTimeContainer();
    	}
	}
	
    /**
     * GONE collapses the end-time row completely, so it takes no layout space while the record has
     * no duration.
     */
    private void hideEndTimeContainer() {
    	View endTime = findViewById(R.id.row5);
    	endTime.setVisibility(View.GONE);
	}

	private void showEndTimeContainer() {
		View endTime = findViewById(R.id.row5);
    	endTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Selects the record's unit by its enum ordinal, which works because initializeMeasurementType
	 * adds labels in PumpingMeasurementType.values() order. For example, the second constant has
	 * ordinal 1 and lands on spinner row 1. This also seeds pumpingMeasurementType, so save has a
	 * unit even if the user never touches the spinner.
	 */
	private void initializeDefaultMeasurementType(PumpingRecord pumpingRecord) {
        FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.edit_pumpings.measurementType);

        pumpingMeasurementType = pumpingRecord.getPumpingQuantity().getMeasurementType();
        measurementTypeSpinner.setSelection(pumpingMeasurementType.ordinal());
    }
    
    /**
     * Prefills the quantity field with the record's displayable quantity and places the cursor
     * after it, so typing appends.
     */
    private void updateWithPreSelectedQuantity(PumpingRecord pumpingRecord) {
    	FlattendEditText quantityView = (FlattendEditText)findViewById(R.edit_pumpings.quantity);
    	quantityView.setText(pumpingRecord.getPumpingQuantity().getDisplayableQuantity());
    	quantityView.singleLine();
    	quantityView.positionCursorAtEnd();
    }

    private void initializeMeasurementType() {
    	 FlattendSpinner<String> measurementTypeSpinner = (FlattendSpinner<String>) findViewById(R.edit_pumpings.measurementType);
    	 for (PumpingMeasurementType pumpingMeasurementType : PumpingMeasurementType.values()) {
    		 measurementTypeSpinner.addData(pumpingMeasurementType.getLabel());
    	 }
    	 
    	 measurementTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected row's label is mapped back to an enum constant through fromUnit, so
				// every label added from getLabel must be one that fromUnit accepts.
				String stringPosition = parent.getItemAtPosition(position).toString();
				pumpingMeasurementType = PumpingMeasurementType.fromUnit(stringPosition);
			}
		});
    }
    
	/**
	 * The notes row opens a ManageShortNoteDialog on a shared entity. That entity's setNote
	 * persists the record right away, without waiting for the save button.
	 */
	private void initializeNotes() {
    	notesTextView = (TextView)findViewById(R.edit_pumpings.notesTextView);
    	
        shortNoteDialogEntity = new EditPumpingsShortNoteDialogEntity(pumpingRecord,notesTextView,this,false);
        
        notesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManageShortNoteDialog dialog = new ManageShortNoteDialog(EditPumpingsActivity.this,shortNoteDialogEntity,false);
		        dialog.show();
			}
		});
    }
	
	/**
	 * Each of the four buttons only requests a dialog id. The picker itself is built in
	 * onCreateDialog.
	 */
	private void initializeTimeButtons() {
    	View timeButton = findViewById(R.edit_pumpings.pickEventTime);
    	
    	timeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SHOW_CHANGE_TIME);
			}
		});
    	
    	View dateButton = findViewById(R.edit_pumpings.pickEventDate);
    	
    	dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SHOW_CHANGE_DATE);
			}
		});
    	
    	
    	FlattenedButton endTimeButton = (FlattenedButton)findViewById(R.edit_pumpings.pickEndTime);
    	endTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SHOW_CHANGE_END_TIME);
			}
		});
    	
    	FlattenedButton endDateButton = (FlattenedButton)findViewById(R.edit_pumpings.pickEndDate);
    	endDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(SHOW_CHANGE_END_DATE);
			}
		});
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	
    	// Start pickers edit getPumpingTime and end pickers edit getEndTimeSafely. Each callback
    	// re-reads the record's current value and replaces only the fields it picked, so a time
    	// pick keeps the date and a date pick keeps the time. The callback then refreshes the
    	// labels.
    	switch (id) {
    	case SHOW_CHANGE_TIME:
    		DateTime excretionTime = new DateTime(pumpingRecord.getPumpingTime());
    		dialog = TimePickerDialogFactory.newInstance(this,new TimePickerDialog.OnTimeSetListener() {
    			@Override
    			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    				// The value is re-read instead of reusing the one captured when the dialog was
    				// built, because the record may have changed since. For example, picking 14:05
    				// on a start of 9:30 on 3 March gives 14:05 on 3 March, with the old seconds
    				// kept.
    				DateTime excretionTime = new DateTime(pumpingRecord.getPumpingTime());
    				pumpingRecord.setPumpingTime(excretionTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate());
    				refreshEventTime();
    				shownValidationMessage = false;
    			}
    		}, excretionTime.getHourOfDay(),excretionTime.getMinuteOfHour());
    		break;
    	case SHOW_CHANGE_DATE:
    		DateTime dateTime = new DateTime(pumpingRecord.getPumpingTime());
    		dialog = DatePickerDialogFactory.newInstance(this,new DatePickerDialog.OnDateSetListener() {
    			
    			@Override
    			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    				DateTime excretionTime = new DateTime(pumpingRecord.getPumpingTime());
    				// DatePickerDialog reports months starting from 0, while Joda counts from 1,
    				// hence the +1: March arrives as 2 and is stored as 3.
    				pumpingRecord.setPumpingTime(excretionTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate());
    				refreshEventTime();
    				shownValidationMessage = false;
    			}
    		},dateTime);
    		break;
    	case SHOW_CHANGE_END_TIME:
    		DateTime endTime = new DateTime(pumpingRecord.getEndTimeSafely());
    		dialog = TimePickerDialogFactory.newInstance(this,new TimePickerDialog.OnTimeSetListener() {
    			@Override
    			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    				DateTime endTime= new DateTime(pumpingRecord.getEndTimeSafely());
    				// Only hour and minute are replaced; the end time's date, seconds and
    				// milliseconds stay as they were.
    				pumpingRecord.setEndTime(endTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate());
    				refreshEventTime();
    				shownValidationMessage = false;
    			}
    		}, endTime.getHourOfDay(),endTime.getMinuteOfHour());
    		break;
    	case SHOW_CHANGE_END_DATE:
    		DateTime endTimeDate = new DateTime(pumpingRecord.getEndTimeSafely());
    		dialog = DatePickerDialogFactory.newInstance(this,new DatePickerDialog.OnDateSetListener() {
    			
    			@Override
    			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    				DateTime excretionTime = new DateTime(pumpingRecord.getEndTimeSafely());
    				// Same zero-based month shift as the start date: a picked month of 11 is
    				// stored as December, 12.
    				pumpingRecord.setEndTime(excretionTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate());
    				refreshEventTime();
    				shownValidationMessage = false;
    			}
    		},endTimeDate);
    		break;
    	default:
    		// Any other id falls through to the platform's default handling.
    		dialog = super.onCreateDialog(id);
    	}
    	
    	return dialog;
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Validation runs each time the window gains focus, including after a picker closes,
		// unless the user has just dismissed a validation alert.
		if (hasFocus) {
			if (!shownValidationMessage) {
				validateData();
			}
		}
	}

	/**
	 * Runs at most one check and disables save if it fails. A timed record fails if its end time
	 * is after now, or else if its start is after its end. An untimed record fails if its pumping
	 * time is after now. For example, a timed record from 10:00 to 09:00 passes the first check
	 * and fails the second. Each alert is non-cancelable and only its close button dismisses it.
	 */
	private void validateData() {
		Date now = new Date();
		
		// Save is enabled first, so an earlier failure clears once the times become valid.
		saveButton.setEnabled(true);
		
		if (pumpingRecord.isUsesTimer()) {
			if (pumpingRecord.getEndTimeSafely().after(now)) {
				saveButton.setEnabled(false);
				
				AlertDialogFactory.newAlertBuilder(this)
				.setMessage(Html.fromHtml(getText(R.string.editSleepingActivity_failValidation_end_time_in_future).toString()))
		           .setCancelable(false)
		           .setTitle(Html.fromHtml("<b>" + getText(R.string.editDaiperActivity_validationFail) + "</b>"))
		           .setPositiveButton(getResources().getText(R.string.close),
		        		   new DialogInterface.OnClickListener() {
		        	   public void onClick(DialogInterface dialog, int id) {
		        		   shownValidationMessage = true;
		                   dialog.dismiss();
		               }})
		           .show();
		        
			} else if (pumpingRecord.getStartTime().after(pumpingRecord.getEndTimeSafely())) {
				saveButton.setEnabled(false);
				
				AlertDialogFactory.newAlertBuilder(this)
				.setMessage(Html.fromHtml(getText(R.string.editSleepingActivity_failValidation_start_after_end).toString()))
		           .setCancelable(false)
		           .setTitle(Html.fromHtml("<b>" + getText(R.string.editDaiperActivity_validationFail) + "</b>"))
		           .setPositiveButton(getResources().getText(R.string.close),
		        		   new DialogInterface.OnClickListener() {
		        	   public void onClick(DialogInterface dialog, int id) {
		        		   shownValidationMessage = true;
		                   dialog.dismiss();
		               }})
		           .show();
			}
		} else {
			if (pumpingRecord.getPumpingTime().after(now)) {
				saveButton.setEnabled(false);
				
				AlertDialogFactory.newAlertBuilder(this)
				.setMessage(Html.fromHtml(getText(R.string.editDaiperActivity_validationFail_not_in_future).toString()))
		           .setCancelable(false)
		           .setTitle(Html.fromHtml("<b>" + getText(R.string.editDaiperActivity_validationFail) + "</b>"))
		           .setPositiveButton(getResources().getText(R.string.close),
		        		   new DialogInterface.OnClickListener() {
		        	   public void onClick(DialogInterface dialog, int id) {
		        		   shownValidationMessage = true;
		                   dialog.dismiss();
		               }})
		           .show();
			}
		}
	}

	private void initializeActionButtons() {
        // saveButton is stored because validateData toggles its enabled state.
        saveButton = findViewById(R.edit_pumpings.update);

        // The composite pairs the save step with a listener that closes this activity.
        saveButton.setOnClickListener(new CompositeOnClickListener(

        		new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				FlattendEditText quantityView = (FlattendEditText) findViewById(R.edit_pumpings.quantity);
        				String quantityViewText = quantityView.getText();
        				
        				BigDecimal quantity;
        				// Non-numeric text, such as an empty field or "abc", is saved as zero
        				// instead of being rejected. Text of "12.5" becomes BigDecimal 12.5.
        				if (NumberUtils.isNumber(quantityViewText)) {
        					quantity = new BigDecimal(quantityViewText);
        				} else {
        					quantity = BigDecimal.ZERO;
        				}
        				
        				// Pairs the parsed number with the unit the spinner listener last
        				// recorded.
        				PumpingQuantity pumpingQuantity = PumpingQuantity.from(quantity, pumpingMeasurementType);
						pumpingRecord.setPumpingQuantity(pumpingQuantity);
        				CharSequence text = getText(R.string.editDaiperActivity_changesSaved);
        				// A duration of 0 is Toast.LENGTH_SHORT.
        				Toast toast = Toast.makeText(EditPumpingsActivity.this, text, 0);
        				toast.show();

        				// The record is persisted first, and then the synchronizer is told about
        				// the update with the same record.
        				pumpingsService.update(pumpingRecord);
        				pumpingsStateSynchronizer.synchronizeUpdate(pumpingRecord);
        			}
        		},
        		new CloseCurrentActivityOnClickViewListener(this)
        ));
    }

    /**
     * Asks for confirmation before deleting. Yes deletes the record by id, notifies the
     * synchronizer, closes the dialog and this activity, and shows a long toast. No only closes
     * the dialog.
     */
    private void initializeDeleteButton() {
        View deleteButton = findViewById(R.edit.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(EditPumpingsActivity.this);
                builder.setMessage(getText(R.string.editDaiperActivity_deleteThisItem))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
                        	public void onClick(DialogInterface dialog, int id) {
                            	pumpingsService.delete(pumpingRecord.getId());
                            	pumpingsStateSynchronizer.synchronizeDelete(pumpingRecord);
                            }
                        },
                        new CloseDialogFromDialogOnClickListener(),                                                        
                        new CloseCurrentActivityFromDialogOnClickViewListener(EditPumpingsActivity.this),
                        new DialogInterface.OnClickListener() {
                        	public void onClick(DialogInterface dialog, int id) {
                        		Toast.makeText(EditPumpingsActivity.this, EditPumpingsActivity.this.getText(R.string.editDaiperActivity_itemDeleted),Toast.LENGTH_LONG).show();
                        	}
                        }))
                        .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
                        
                builder.show();
            }
        });
    }

    /**
     * Reapplies the skin and rewrites the time labels each time the screen returns to the
     * foreground, including the first display after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
        refreshEventTime();
    }

    /**
     * Writes the start and end times onto their buttons. The end labels read getEndTime, not the
     * getEndTimeSafely value that the pickers and validation use.
     */
    private void refreshEventTime() {
    	FlattenedButton eventDateButton = (FlattenedButton)findViewById(R.edit_pumpings.pickEventDate);
    	FlattenedButton eventTimeButton = (FlattenedButton)findViewById(R.edit_pumpings.pickEventTime);
    	Date pumpingTime = pumpingRecord.getPumpingTime();
    	eventDateButton.setText(DATE_FORMATTER.formatDateFor(pumpingTime));
        eventTimeButton.setText(DATE_FORMATTER.formatTime(pumpingTime,this));
        
        FlattenedButton endDateButton = (FlattenedButton)findViewById(R.edit_pumpings.pickEndDate);
    	FlattenedButton endTimeButton = (FlattenedButton)findViewById(R.edit_pumpings.pickEndTime);
    	Date endTime = pumpingRecord.getEndTime();
    	endDateButton.setText(DATE_FORMATTER.formatDateFor(endTime));
        endTimeButton.setText(DATE_FORMATTER.formatTime(endTime,this));
    }
}
