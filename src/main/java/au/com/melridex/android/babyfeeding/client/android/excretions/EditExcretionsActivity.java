/*
 * Edits one excretion record that arrives in the launching intent under the key "excretion". The
 * user can change its date and time through picker dialogs, edit its note, save it, or delete it
 * after confirming. Date and time changes go onto the in-memory Excretion and the two picker
 * buttons and are stored only on save, while note edits are stored at once by the note dialog
 * entity. Each time the window regains focus, a time in the future disables save and raises an
 * alert; the shownValidationMessage flag stops that alert from repeating until the time is picked
 * again. Save and delete both call the service and then the state synchronizer, and each is paired
 * with a listener that closes the activity.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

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

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CloseCurrentActivityOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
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

public class EditExcretionsActivity extends OneScreenDeepActivity {

    /**
     * Ids for the managed dialogs: the buttons pass them to showDialog and onCreateDialog matches
     * on them. The only requirement is that they differ.
     */
    private static final int SHOW_CHANGE_TIME = 10;
    private static final int SHOW_CHANGE_DATE = 20;

    /**
     * A single formatter shared by all instances, used only for the date and time button labels.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    private Excretion excretion;
    private ExcretionService excretionService;
    private ExcretionsStateSynchronizer excretionsStateSynchronizer;
    private ApplicationPropertiesRegistry registry;
    private SkinConfigurator skinConfigurator;
    private TextView notesTextView;
    private ShortNoteDialogEntity shortNoteDialogEntity;

    private View saveButton;

    /**
     * Set once the future-time alert is closed, so later focus gains don't show it again. Both
     * picker listeners clear it, so the check runs again after any date or time change.
     */
    private boolean shownValidationMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_excretions);
        skinConfigurator = new SkinConfigurator(this);

        setupBanner(getText(R.string.editDaiperActivity_title).toString());

        excretionsStateSynchronizer = new ExcretionsStateSynchronizer(this);

        excretionService = new ExcretionService(this);
        // The extras must hold a serializable Excretion under "excretion", the key that the list
        // row and the note entity use; if it is missing, this line throws. A record with no time
        // gets the current moment, so the pickers and labels always have a date to start from.
        excretion = (Excretion) getIntent().getExtras().getSerializable("excretion");
        if(excretion.getExcretionTime() == null) {
            excretion.setExcretionTime(new Date());
        }

        registry = new ApplicationPropertiesRegistryImpl(this);

        // The excretion must already be set because the initializers read it. saveButton must be
        // assigned before the first focus change reaches onWindowFocusChanged.
        initializeDeleteButton();
        initializeActionButtons();
        initializeTimeButtons();
        initializeNotes();
    }
    
    private void initializeNotes() {
    	notesTextView = (TextView) findViewById(R.edit_excretions.notesTextView);
        // Passes trimNote false, where list rows pass true. The note dialog saves through this
        // entity, which stores the note at once instead of waiting for the save button.
        this.shortNoteDialogEntity = new EditExcretionsShortNoteDialogEntity(this.excretion, this.notesTextView, this, false);
		this.notesTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ManageShortNoteDialog(EditExcretionsActivity.this, shortNoteDialogEntity, false).show();
			}
		});
    }

    /**
     * The buttons only request a dialog by id; onCreateDialog builds the picker.
     */
    private void initializeTimeButtons() {
        FlattenedButton timeButton = (FlattenedButton) findViewById(R.edit_excretions.pickEventTime);
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_TIME);
            }
        });

        FlattenedButton dateButton = (FlattenedButton) findViewById(R.edit_excretions.pickEventDate);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_DATE);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case SHOW_CHANGE_TIME:
            	// Seeds the time picker with the record's hour and minute.
            	DateTime time = new DateTime(excretion.getExcretionTime());
                dialog = TimePickerDialogFactory.newInstance(this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            	// Reads the record's time again when the user confirms, so only
                            	// the hour and minute change and any date picked since is kept.
                            	// For example, 09:15 on a day becomes 14:30 on that same day when
                            	// 14:30 is picked.
                            	DateTime time = new DateTime(excretion.getExcretionTime());
                                excretion.setExcretionTime(time.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate());
                                refreshEventTime();
                                shownValidationMessage = false;
                                return;
                            }
                        }, time.getHourOfDay(), time.getMinuteOfHour());
                break;
            case SHOW_CHANGE_DATE:
            	DateTime datetime = new DateTime(excretion.getExcretionTime());
                dialog = DatePickerDialogFactory.newInstance(this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            	DateTime time = new DateTime(excretion.getExcretionTime());
                                // DatePicker counts months from zero and Joda-Time counts from
                                // one, so March arrives as 2 and is stored as month 3. Hour and
                                // minute stay as they were.
                                excretion.setExcretionTime(time.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate());
                                refreshEventTime();
                                shownValidationMessage = false;
                                return;
                            }
                        }, datetime);
                break;
            default:
                // Any other id falls back to the platform's handling.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus gain, including when a picker dialog closes, unless the alert has
        // already been closed for the current time.
        if (hasFocus && !shownValidationMessage) {

            Date now = new Date();
            // Save is enabled first so that moving a future time back into the past unlocks it
            // again. It is then disabled only while the time is later than now.
            saveButton.setEnabled(true);
            if(excretion.getExcretionTime().after(now)) {
                saveButton.setEnabled(false);
                // The alert can't be cancelled with back. Only its close button sets the flag, and
                // save stays disabled until the time changes.
                AlertDialogFactory.newAlertBuilder(this).
                                     setMessage(Html.fromHtml(getText(R.string.editDaiperActivity_validationFail_not_in_future).toString())).
                                     setCancelable(false).
                                     setTitle(Html.fromHtml("<b>" + getText(R.string.editDaiperActivity_validationFail) + "</b>")).
              	                      setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                shownValidationMessage = true;
                                                dialog.dismiss();
                                            }
              	                      }).
                                      show();
            }
        }
    }

    private void initializeActionButtons() {
        saveButton = findViewById(R.edit_excretions.update);
        // The save action runs inside a CompositeOnClickListener together with
        // CloseCurrentActivityOnClickViewListener.
        saveButton.setOnClickListener( new CompositeOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Shows the saved toast, stores the record, and then passes the updated record to
                // the state synchronizer.
                Toast.makeText(EditExcretionsActivity.this, getText(R.string.editDaiperActivity_changesSaved), Toast.LENGTH_SHORT).show();
                excretionService.update(excretion);
                excretionsStateSynchronizer.synchronizeUpdate(excretion);
			}
		},
		new CloseCurrentActivityOnClickViewListener(this)));
    }

    private void initializeDeleteButton() {
    	View deleteButton = findViewById(R.edit.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Asks for confirmation first. Yes deletes by id, informs the synchronizer, and is
		        // combined with the dialog-closing and activity-closing listeners and a long
		        // toast. No uses only the dialog-closing listener.
		        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(EditExcretionsActivity.this);
		        builder.setMessage(getText(R.string.editDaiperActivity_deleteThisItem)).
		                setCancelable(false).
		                setPositiveButton( getResources().getText(R.string.yes), new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	excretionService.delete(excretion.getId());
		                    	excretionsStateSynchronizer.synchronizeDelete(excretion);
		                    	return;
		                    }
		                },
		                new CloseDialogFromDialogOnClickListener(),
		                new CloseCurrentActivityFromDialogOnClickViewListener(EditExcretionsActivity.this),
		                new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(EditExcretionsActivity.this, getText(R.string.editDaiperActivity_itemDeleted), Toast.LENGTH_LONG).show();
							}
						}
		                )).
		                setNegativeButton( getResources().getText(R.string.no),  new CloseDialogFromDialogOnClickListener());
		        builder.show();
		    }
    		});
	}

	/**
	 * Reapplies the skin and redraws the date and time labels each time the screen returns to the
	 * front, including just after onCreate.
	 */
	protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
        refreshEventTime();
    }

    /**
     * Rebuilds both labels from the record's time. It runs on resume and after each picker change,
     * and looks the buttons up on every call.
     */
    private void refreshEventTime() {
        FlattenedButton dateButton = (FlattenedButton) findViewById(R.edit_excretions.pickEventDate);
        FlattenedButton timeButton = (FlattenedButton) findViewById(R.edit_excretions.pickEventTime);
        Date time = excretion.getExcretionTime();
        dateButton.setText(DATE_FORMATTER.formatDateFor(time));
        timeButton.setText(DATE_FORMATTER.formatTime(time, this));
    }

}
