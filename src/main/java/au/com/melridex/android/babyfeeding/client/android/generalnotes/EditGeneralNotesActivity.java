/*
 * Screen for editing one stored general note. It takes the note from the launching intent, reloads
 * it by id on a background thread in onResume, then wires the delete, save, continue, time, date,
 * duration and notes controls on the UI thread. Picker and checkbox changes only alter the
 * in-memory generalNote; the save button writes the whole note back through GeneralNotesService.
 * Save and delete both notify WidgetStateSynchronizer and close the screen. validateData disables
 * save when the end time is in the future or before the start, and shownValidationMessage keeps
 * the same alert from coming back each time the window regains focus.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CloseCurrentActivityOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class EditGeneralNotesActivity extends OneScreenDeepActivity {

    /**
     * Used only by refreshEventTime to build the date and time labels of the four picker buttons.
     */
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    /**
     * Ids passed to showDialog and matched in onCreateDialog; the values only need to differ from
     * one another.
     */
    private static final int SHOW_CHANGE_START_TIME = 10;
    private static final int SHOW_CHANGE_END_TIME = 15;
    private static final int SHOW_CHANGE_START_DATE = 20;
    private static final int SHOW_CHANGE_END_DATE = 25;

    private WidgetStateSynchronizer widgetStateSynchronizer;
    private GeneralNotesService notesService;
    /**
     * The note being edited. onResume replaces it with the reloaded copy, and every listener reads
     * this field when it fires, so listeners act on whichever object is current.
     */
    private GeneralNote generalNote;
    /**
     * Set true once a validation alert is closed and cleared by every picker change, so
     * onWindowFocusChanged validates again only after the times change.
     */
    private boolean shownValidationMessage = false;
    /**
     * Looked up both in initializeActionButtons and in validateData, so the order in which they
     * run does not matter.
     */
    private FlattenedButton saveButton;
    private TextView notesTextView;
    private EditGeneralNotesShortNoteDialogEntity shortNoteDialogEntity;
    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_general_notes);

        skinConfigurator = new SkinConfigurator(this);
        setupBanner(getString(R.string.edit_general_notes_title));

        notesService = new GeneralNotesService(this);
        // The key must match the one EditGeneralNotesShortNoteDialogEntity.startEditActivity
        // writes; this copy only supplies the id for the reload in onResume.
        generalNote = (GeneralNote) getIntent().getExtras().getSerializable("generalnote");
        widgetStateSynchronizer = new WidgetStateSynchronizer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();

        // The store lookup runs off the UI thread, and all view setup is posted back with
        // runOnUiThread because views may only be touched there.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Runs on every resume, so changes or a deletion made elsewhere are picked up when
                // the user returns to this screen.
                generalNote = notesService.get(generalNote.getId());
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A null result means the note no longer exists, so the screen closes
                        // instead of showing old data.
                        if (generalNote == null) {
                            // deleted
                            finish();
                        } else {
                            // Every initializer below reads the reloaded generalNote. Listeners
                            // are attached again on each resume, and each setOnClickListener call
                            // replaces the previous listener.
                            initializeDeleteButton();
                            initializeActionButtons();
                            initializeTimeButtons();
                            initializeHasDuration();
                            initializeNotes();
                            refreshEventTime();

                            initializeType();

                            initializeContinueButton();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    private void initializeContinueButton() {
        FlattenedButton continueButton = (FlattenedButton) findViewById(R.edit.continueButton);
        // Receives the same object the pickers change, so it sees edits that have not been saved
        // yet.
        continueButton.setOnClickListener(new ContinueGeneralNoteOnClickListener(this, generalNote));
    }

    private void initializeType() {
        GeneralNotesCategoryType category = generalNote.getCategory();
        GeneralNotesSubCategoryType subCategory = generalNote.getSubCategory();

        TextView labelTextView = (TextView) findViewById(R.edit_general_notes.general_note_label);
        // Colour and image always come from the category; only the label text switches to the
        // subcategory when one is set.
        labelTextView.setTextColor(category.getColor());
        if (subCategory == null) {
            labelTextView.setText(category.getLabel(this));
        } else {
            labelTextView.setText(subCategory.getLabel(this));
        }

        ImageView imageView = (ImageView) findViewById(R.edit_general_notes.general_note_image);
        imageView.setImageResource(category.getImageResource());
    }

    private void initializeNotes() {
        notesTextView = (TextView) findViewById(R.edit_general_notes.notesTextView);

        // The entity holds this same note object and stores it as soon as the note text is set, so
        // that also saves any unsaved time or duration edits.
        shortNoteDialogEntity = new EditGeneralNotesShortNoteDialogEntity(generalNote, notesTextView, this, false);

        notesTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ManageShortNoteDialog dialog = new ManageShortNoteDialog(EditGeneralNotesActivity.this, shortNoteDialogEntity, false);
                dialog.show();
            }
        });
    }

    private void initializeDeleteButton() {
        FlattenedButton deleteButton = (FlattenedButton) findViewById(R.edit.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(EditGeneralNotesActivity.this);
                // Not cancelable, so only Yes or No dismisses the confirmation.
                builder
                    .setMessage(getString(R.string.edit_general_notes_delete_confirmation_title))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
                        new DialogInterface.OnClickListener() {
                                // First of four Yes listeners, given in this order: delete by id
                                // and notify the widgets, close the dialog, finish this screen,
                                // then show the success toast.
                                public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                    notesService
                                            .delete(generalNote.getId());
                                    widgetStateSynchronizer
                                            .synchronizeGeneralNotesDeleted();
                                }
                            },
                            new CloseDialogFromDialogOnClickListener(),
                            new CloseCurrentActivityFromDialogOnClickViewListener(
                                    EditGeneralNotesActivity.this),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                    Toast.makeText(
                                        EditGeneralNotesActivity.this,
                                        getString(R.string.edit_general_notes_delete_success),
                                        Toast.LENGTH_LONG).show();
                                }
                            })).setNegativeButton(
                            getResources().getText(R.string.no),
                            new CloseDialogFromDialogOnClickListener());
                builder.show();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android builds a managed dialog once per id and reuses it on later showDialog calls, so
        // the initial picker values come from the note as it was on first display.
        Dialog dialog;

        switch (id) {
            case SHOW_CHANGE_START_TIME: {
                DateTime dateTime = new DateTime(generalNote.getStartTime());

                dialog = TimePickerDialogFactory.newInstance(
                        this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(
                                    TimePicker view,
                                    int hourOfDay,
                                    int minute) {
                                // Starts from the note's start time at the moment of selection,
                                // not from the captured dateTime, so a date chosen earlier is kept
                                // and only hour and minute change.
                                DateTime updatedDateTime = new DateTime(generalNote.getStartTime());
                                updatedDateTime = updatedDateTime
                                    .withHourOfDay(hourOfDay)
                                    .withMinuteOfHour(minute);
                                // Example: with a start of 14:30, picking 09:15 gives 09:15 on the
                                // same day; seconds stay unchanged because only hour and minute
                                // are replaced.
                                generalNote.setStartTime(updatedDateTime.toDate());
                                // Without a duration, end follows start, so the two stay equal and
                                // the end-before-start check cannot fail because of a hidden end
                                // time.
                                if (!generalNote.isUsesTimer()) {
                                    generalNote.setEndTime(updatedDateTime.toDate());
                                }
                                refreshEventTime();
                                // Clearing the flag lets onWindowFocusChanged validate again once
                                // the picker closes and focus returns.
                                shownValidationMessage = false;
                            }
                    }, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
                break;
            }
            case SHOW_CHANGE_END_TIME: {
                DateTime dateTime = new DateTime(generalNote.getEndTime());

                dialog = TimePickerDialogFactory.newInstance(
                        this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(
                                    TimePicker view,
                                    int hourOfDay,
                                    int minute) {
                                // Only the end moves here; the start never follows it, so an end
                                // earlier than the start is left for validateData to report.
                                DateTime updatedDateTime = new DateTime(generalNote.getEndTime());
                                updatedDateTime = updatedDateTime
                                    .withHourOfDay(hourOfDay)
                                    .withMinuteOfHour(minute);
                                generalNote.setEndTime(updatedDateTime.toDate());
                                refreshEventTime();
                                shownValidationMessage = false;
                            }
                    }, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
                break;
            }
            case SHOW_CHANGE_START_DATE: {
                DateTime dateTime = new DateTime(generalNote.getStartTime());
                dialog = DatePickerDialogFactory.newInstance(
                    this,
                     new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
                            DateTime updatedDateTime = new DateTime(generalNote.getStartTime());
                            // Android's DatePicker month is zero-based and Joda's is one-based,
                            // hence the +1: March arrives as 2 and is stored as 3. Joda clamps an
                            // invalid day at each step, for example 31 March becomes 30 April
                            // after withMonthOfYear(4), and withDayOfMonth then sets the chosen
                            // day; hour and minute are kept.
                            updatedDateTime = updatedDateTime
                                .withYear(year)
                                .withMonthOfYear(monthOfYear + 1)
                                .withDayOfMonth(dayOfMonth);
                            generalNote.setStartTime(updatedDateTime.toDate());
                            // Same rule as the start time picker: without a duration, end tracks
                            // start.
                            if (!generalNote.isUsesTimer()) {
                                generalNote.setEndTime(updatedDateTime.toDate());
                            }
                            refreshEventTime();
                            shownValidationMessage = false;
                        }
                     }, dateTime);
                break;
            }
            case SHOW_CHANGE_END_DATE: {
                DateTime dateTime = new DateTime(generalNote.getEndTime());
                dialog = DatePickerDialogFactory.newInstance(
                    this,
                     new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
                            DateTime updatedDateTime = new DateTime(generalNote.getEndTime());
                            // Same zero-based month conversion as the start date picker.
                            updatedDateTime = updatedDateTime
                                    .withYear(year)
                                    .withMonthOfYear(monthOfYear + 1)
                                    .withDayOfMonth(dayOfMonth);
                            generalNote.setEndTime(updatedDateTime.toDate());
                            refreshEventTime();
                            shownValidationMessage = false;
                        }
                     }, dateTime);
                break;
            }
            default:
                // Any other id goes to the platform default.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !shownValidationMessage) {
            validateData();
        }
    }

    private void validateData() {
        // Compared against the device clock at each call, so a note can pass later once its end
        // time is no longer ahead of now.
        Date now = new Date();

        saveButton = (FlattenedButton) findViewById(R.edit_general_notes.update);
        // Re-enabled first so a note that now passes both checks becomes savable again after an
        // earlier failure.
        saveButton.setEnabled(true);

        // The future-end check comes first; when both checks fail, for example an end tomorrow
        // that is also before the start, only this alert is shown.
        if (generalNote.getEndTime().after(now)) {
            saveButton.setEnabled(false);
            AlertDialogFactory
                .newAlertBuilder(this)
                .setMessage(getString(R.string.editSleepingActivity_failValidation_end_time_in_future))
                .setCancelable(false)
                .setTitle(Html.fromHtml("<b>" + getString(R.string.viewAll_dialog_validationFailed) + "</b>"))
                .setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the dismiss, so the focus change that follows does not raise
                        // this alert again.
                        shownValidationMessage = true;
                        dialog.dismiss();
                    }
                }).show();
        } else if (generalNote.getEndTime().before(generalNote.getStartTime())) {
            saveButton.setEnabled(false);
            AlertDialogFactory
                .newAlertBuilder(this)
                .setMessage(getString(R.string.editSleepingActivity_failValidation_start_after_end))
                .setCancelable(false)
                .setTitle(Html.fromHtml("<b>" + getString(R.string.viewAll_dialog_validationFailed) + "</b>"))
                .setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        shownValidationMessage = true;
                        dialog.dismiss();
                    }
                }).show();
        }
    }

    private void refreshEventTime() {
        // The button at pickStartDate receives the formatted date and the button at pickStartTime
        // the formatted time; the end pair below follows the same pattern.
        FlattenedButton timePickerStart = (FlattenedButton) findViewById(R.edit_general_notes.pickStartDate);
        FlattenedButton datePickerStart = (FlattenedButton) findViewById(R.edit_general_notes.pickStartTime);
        Date startTime = generalNote.getStartTime();
        timePickerStart.setText(DATE_FORMATTER.formatDateFor(startTime));
        datePickerStart.setText(DATE_FORMATTER.formatTime(startTime, this));

        FlattenedButton timePickerEnd = (FlattenedButton) findViewById(R.edit_general_notes.pickEndDate);
        FlattenedButton datePickerEnd = (FlattenedButton) findViewById(R.edit_general_notes.pickEndTime);
        // End labels are updated even while the end row is hidden, so they are already current
        // when the duration box is ticked.
        Date endTime = generalNote.getEndTime();
        timePickerEnd.setText(DATE_FORMATTER.formatDateFor(endTime));
        datePickerEnd.setText(DATE_FORMATTER.formatTime(endTime, this));
    }

    private void initializeActionButtons() {
        saveButton = (FlattenedButton) findViewById(R.edit_general_notes.update);
        // Pairs the save step with closing this screen. No checks run here; only validateData
        // decides whether the button is enabled.
        saveButton.setOnClickListener(new CompositeOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Writes the whole in-memory note, including time, duration and note-text changes.
                notesService.update(generalNote);
                widgetStateSynchronizer.synchronizeGeneralNotesUpdated();

                // The click handler already runs on the UI thread, so runOnUiThread runs this at
                // once.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(EditGeneralNotesActivity.this, getString(R.string.viewAll_dialog_successfullySaved), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, new CloseCurrentActivityOnClickViewListener(this)));
    }

    private void initializeHasDuration() {
        // Declared final so the anonymous listener can read its checked state.
        final CheckBox hasDurationCheckbox = (CheckBox) findViewById(R.edit_general_notes.has_duration);
        hasDurationCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ticking or unticking flips usesTimer and the end row's visibility; the stored
                // end time is kept, so ticking the box again brings back the earlier end.
                if (hasDurationCheckbox.isChecked()) {
                    generalNote.setUsesTimer(true);
                    showEndTimeContainer();
                } else {
                    generalNote.setUsesTimer(false);
                    hideEndTimeContainer();
                }

                // Runs whatever the state of shownValidationMessage, so toggling always rechecks
                // the times.
                validateData();
            }
        });

        // setChecked does not trigger the OnClickListener, so the starting box state and row
        // visibility are set here directly.
        if (generalNote.isUsesTimer()) {
            hasDurationCheckbox.setChecked(true);
            showEndTimeContainer();
        } else {
            hasDurationCheckbox.setChecked(false);
            hideEndTimeContainer();
        }
    }

    private void hideEndTimeContainer() {
        View container = findViewById(R.id.row3);
        // GONE removes the row from the layout as well as hiding it, so it takes no space.
        container.setVisibility(View.GONE);
    }

    private void showEndTimeContainer() {
        View container = findViewById(R.id.row3);
        container.setVisibility(View.VISIBLE);
    }

    private void initializeTimeButtons() {
        // Each of the four buttons opens its own picker through showDialog, and onCreateDialog
        // builds that picker for the id.
        FlattenedButton timePickerStart = (FlattenedButton) findViewById(R.edit_general_notes.pickStartTime);
        timePickerStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_START_TIME);
            }
        });

        FlattenedButton datePickerStart = (FlattenedButton) findViewById(R.edit_general_notes.pickStartDate);
        datePickerStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_START_DATE);
            }
        });

        FlattenedButton timePickerEnd = (FlattenedButton) findViewById(R.edit_general_notes.pickEndTime);
        timePickerEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_END_TIME);
            }
        });

        FlattenedButton datePickerEnd = (FlattenedButton) findViewById(R.edit_general_notes.pickEndDate);
        datePickerEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(SHOW_CHANGE_END_DATE);
            }
        });
    }

}
