/*
 * Edits one sleep record that arrives in the launching intent under the "sleeping" extra. The user
 * changes its start and end date and time through picker dialogs, edits its note, then saves,
 * deletes or continues it. onCreate fills in missing times and wires the buttons. onResume applies
 * the skin, redraws the four time buttons and rebuilds the note dialog. Each picker callback
 * changes only the in-memory sleeping, redraws, and clears shownValidationMessage so that the next
 * window-focus gain revalidates and enables or disables the save button; the registry is written
 * only on save, delete or a confirmed continue.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CloseCurrentActivityOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CompositeOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.SynchronizeStartSleepWidgetListener;
import au.com.melridex.android.babyfeeding.sleepings.InvalidSleepingException;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsValidator;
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

public class EditSleepingActivity extends OneScreenDeepActivity {

    /**
     * Ids passed to showDialog from the four time buttons and matched in onCreateDialog; any other
     * id falls through to the superclass, so each value must stay distinct from the others.
     */
    private static final int SHOW_CHANGE_START_TIME = 10;
    private static final int SHOW_CHANGE_END_TIME = 11;
    private static final int SHOW_CHANGE_START_DATE = 20;
    private static final int SHOW_CHANGE_END_DATE = 21;

    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
    private SleepingsRegistry sleepingsRegistry;
    /**
     * The record being edited; pickers change it in place, and save, delete and isContinuable read
     * it.
     */
    private Sleeping sleeping;
    private WidgetStateSynchronizer widgetStateSynchronizer;
    private TextView notesTextView;
    private SleepingsShortNoteDialog sleepingsShortNoteDialog;
    private View saveButton;
    /**
     * Set once the user closes the validation alert, so later focus gains do not show the same
     * alert again; each picker callback clears it so the changed times are checked again.
     */
    private boolean shownValidationMessage;
    private ApplicationPropertiesRegistry registry;
    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sleepings);
        skinConfigurator = new SkinConfigurator(EditSleepingActivity.this);
        setupBanner(getText(R.string.editSleepingActivity_title).toString());

        this.widgetStateSynchronizer = new WidgetStateSynchronizer(this);
        sleepingsRegistry = new SleepingsRegistry(this);

        // getExtras() is dereferenced directly, so the launching intent must carry a Sleeping
        // under "sleeping" or this throws.
        this.sleeping = (Sleeping) getIntent().getExtras().getSerializable("sleeping");

        // A missing start defaults to two minutes before now and a missing end to one minute after
        // that start, so if the screen opens at 10:00 the record shows 09:58 to 09:59, both in the
        // past with the end after the start.
        if (sleeping.getStartTime() == null) {
            sleeping.setStartTime(new DateTime().minusMinutes(2).toDate());
        }

        if (sleeping.getEndTime() == null) {
            sleeping.setEndTime(new DateTime(sleeping.getStartTime()).plusMinutes(1).toDate());
        }

        // The continue button reads this registry's isPaidFor, so it must be assigned before
        // initializeContinueButton runs.
        this.registry = new ApplicationPropertiesRegistryImpl(this);

        initializeContinueButton();
        initializeDeleteButton();
        initializeActionButtons();
        initializeTimeButtons();
    }

    /**
     * Called from onResume, so each resume builds a fresh note dialog bound to the current
     * sleeping and notes view; tapping the notes view wraps it in a ManageShortNoteDialog.
     */
    private void initializeNotes() {
        notesTextView = (TextView) findViewById(R.edit_sleepings.notesTextView);

        sleepingsShortNoteDialog = new SleepingsShortNoteDialog(EditSleepingActivity.this, sleeping, false, notesTextView);

        notesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ManageShortNoteDialog(EditSleepingActivity.this, sleepingsShortNoteDialog, false).show();
            }
        });
    }

    /**
     * Each button only opens its dialog id; the actual change to the sleeping happens in the
     * listeners built in onCreateDialog.
     */
    private void initializeTimeButtons() {
        final FlattenedButton startTime = (FlattenedButton) findViewById(R.edit_sleepings.pickStartTime);
        startTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDialog(SHOW_CHANGE_START_TIME);
            }

        });

        final FlattenedButton endTime = (FlattenedButton) findViewById(R.edit_sleepings.pickEndTime);
        endTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDialog(SHOW_CHANGE_END_TIME);
            }
        });

        final FlattenedButton startDate = (FlattenedButton) findViewById(R.edit_sleepings.pickStartDate);
        startDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDialog(SHOW_CHANGE_START_DATE);
            }

        });

        final FlattenedButton endDate = (FlattenedButton) findViewById(R.edit_sleepings.pickEndDate);
        endDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDialog(SHOW_CHANGE_END_DATE);
            }
        });
    }

    /**
     * Through showDialog, the activity calls this only the first time each id is shown, so a
     * picker's initial value is taken from the sleeping at that moment. The callbacks read the
     * current start or end again before changing it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case SHOW_CHANGE_START_TIME: {
                DateTime time = new DateTime(sleeping.getStartTime());
                dialog = TimePickerDialogFactory.newInstance(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Reads the start again instead of reusing the outer time, so a date set
                        // meanwhile by the date picker is kept; only hour and minute are replaced.
                        // If the start was moved to the previous day, picking 22:15 keeps that
                        // day.
                        DateTime time = new DateTime(sleeping.getStartTime());

                        sleeping.setStartTime(time.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate());

                        refreshEventTime();
                        // Clearing the flag lets onWindowFocusChanged validate the new times when
                        // focus returns to the activity after the picker closes.
                        shownValidationMessage = false;
                    }
                }, time.getHourOfDay(), time.getMinuteOfHour());

                break;
            }
            case SHOW_CHANGE_END_TIME: {
                DateTime time = new DateTime(sleeping.getEndTime());
                dialog = TimePickerDialogFactory.newInstance(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        DateTime time = new DateTime(sleeping.getEndTime());

                        sleeping.setEndTime(time.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate());

                        refreshEventTime();
                        shownValidationMessage = false;
                    }
                }, time.getHourOfDay(), time.getMinuteOfHour());
                break;
            }
            case SHOW_CHANGE_START_DATE: {
                DateTime currentTime = new DateTime(sleeping.getStartTime());
                dialog = DatePickerDialogFactory.newInstance(this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Year, then month, then day are set in that order: if the month step
                        // clamps an invalid day, for example the 31st moved into a 30-day month
                        // becomes the 30th, the following withDayOfMonth overwrites it with the
                        // picked day, which is valid for the picked month.
                        DateTime time = new DateTime(sleeping.getStartTime());
                        // the picker's month is zero-based, Joda's is one-based
                        sleeping.setStartTime(time.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day).toDate());

                        refreshEventTime();
                        shownValidationMessage = false;
                    }

                }, currentTime);

                break;
            }
            case SHOW_CHANGE_END_DATE: {
                DateTime currentTime = new DateTime(sleeping.getEndTime());
                dialog = DatePickerDialogFactory.newInstance(this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Same steps as the start date, applied to the end; hour and minute of the
                        // end are kept.
                        DateTime time = new DateTime(sleeping.getEndTime());
                        sleeping.setEndTime(time.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day).toDate());

                        refreshEventTime();
                        shownValidationMessage = false;
                    }

                }, currentTime);

                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Runs on each focus change. On every gain while no alert has been acknowledged, the record is
     * validated: success enables save, and an InvalidSleepingException disables save and shows its
     * HTML message in an alert that cannot be cancelled. saveButton is set in onCreate, before the
     * window can gain focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        SleepingsValidator validator = new SleepingsValidator(this);

        if (hasFocus && !shownValidationMessage) {
            try {
                validator.validate(sleeping);
                saveButton.setEnabled(true);
            } catch (InvalidSleepingException e) {
                saveButton.setEnabled(false);

                AlertDialogFactory.newAlertBuilder(this).setMessage(Html.fromHtml(e.getMessage()))
                        .setCancelable(false)
                        .setTitle(Html.fromHtml("<b>" + getText(R.string.editSleepingActivity_validation_failed) + "</b>"))
                        .setPositiveButton(getResources().getText(R.string.close), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface anInterface, final int which) {
                                // Marks the alert as seen so that the focus gain after the dismiss
                                // does not open it again; save stays disabled until a picker
                                // change leads to a passing validation.
                                shownValidationMessage = true;
                                anInterface.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * The save listener shows a toast, writes the edited sleeping to the registry and synchronizes
     * the widgets; it is combined with a listener that closes this activity.
     */
    private void initializeActionButtons() {
        saveButton = findViewById(R.edit_sleepings.update);
        saveButton.setOnClickListener(new CompositeOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Toast.makeText(EditSleepingActivity.this, getText(R.string.editSleepingActivity_changes_saved).toString(), Toast.LENGTH_SHORT).show();
                        sleepingsRegistry.update(sleeping);
                        widgetStateSynchronizer.synchronizeSleepUpdated();
                    }
                },
                new CloseCurrentActivityOnClickViewListener(this)
        ));
    }

    /**
     * The continue button gets a listener only when isPaidFor is true; otherwise its id is handed
     * to deAuthorize instead.
     */
    private void initializeContinueButton() {
        if (registry.isPaidFor()) {
            View continueButton = findViewById(R.edit.continueButton);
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
     * Shows a confirmation when isContinuable holds, and otherwise a message that the sleep cannot
     * be continued, with an OK button that only dismisses it.
     */
    private void onContinueButtonClicked() {
        AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(this);

        if (isContinuable()) {
            builder.setMessage(Html.fromHtml("<b>" + getText(R.string.editSleepingActivity_confirm_continue) + "</b>"))
                    .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface anInterface, final int which) {
                                    // continueLatestSleep acts on the registry's latest sleep,
                                    // which isContinuable has just matched to this record by id.
                                    sleepingsRegistry.continueLatestSleep();
                                }
                            },
                            new SynchronizeStartSleepWidgetListener(this),
                            new CreateStickySleepingNotificationListener(this),
                            new CloseDialogFromDialogOnClickListener(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface anInterface, final int which) {
                                    // Opens the main sleepings screen; the next listener in the
                                    // list closes this editor, and the last one shows a toast.
                                    startActivity(new Intent(EditSleepingActivity.this, MainSleeepingsActivity.class));
                                }
                            },
                            new CloseCurrentActivityFromDialogOnClickViewListener(this),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface anInterface, final int which) {
                                    Toast.makeText(EditSleepingActivity.this, Html.fromHtml(getText(R.string.editSleepingActivity_started_continue).toString()), Toast.LENGTH_LONG).show();
                                }
                            }
                    ))
                    .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
        } else {
            builder.setMessage(getText(R.string.editSleepingActivity_cannot_continue))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface anInterface, final int which) {
                            anInterface.dismiss();
                        }
                    });
        }

        builder.show();
    }

    /**
     * True only when this record's id equals the id of the registry's latest sleep and the record
     * is complete. getLatest's result is dereferenced, so the registry must hold at least one
     * sleep; the completeness check uses this activity's edited copy.
     */
    private boolean isContinuable() {
        return sleepingsRegistry.getLatest().getId().equals(sleeping.getId()) && sleeping.isComplete();
    }

    /**
     * The confirmation cannot be cancelled. On yes, the record is deleted by id, the widgets are
     * synchronized, then the dialog and this activity are closed and a toast is shown; no leaves
     * the record unchanged.
     */
    private void initializeDeleteButton() {
        View deleteButton = findViewById(R.edit.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(EditSleepingActivity.this);
                builder.setMessage(getText(R.string.editSleepingActivity_confirm_delete))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getText(R.string.yes), new CompositeDialogOnClickListener(
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface anInterface, final int which) {
                                        sleepingsRegistry.delete(sleeping.getId());
                                        widgetStateSynchronizer.synchronizeSleepDeleted();
                                    }
                                },
                                new CloseDialogFromDialogOnClickListener(),
                                new CloseCurrentActivityFromDialogOnClickViewListener(EditSleepingActivity.this),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface anInterface, final int which) {
                                        Toast.makeText(EditSleepingActivity.this, getText(R.string.editSleepingActivity_delete_done), Toast.LENGTH_LONG).show();
                                    }
                                }
                        ))
                        .setNegativeButton(getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
                builder.show();
            }
        });
    }

    /**
     * skinConfigurator is created in onCreate, which runs before onResume, so it is never null
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
        refreshEventTime();
        initializeNotes();
    }

    /**
     * Looks the four buttons up on each call and writes the start and end date and time from the
     * current sleeping; it runs on every resume and after every picker change.
     */
    private void refreshEventTime() {
        FlattenedButton startDate = (FlattenedButton) findViewById(R.edit_sleepings.pickStartDate);
        FlattenedButton endDate = (FlattenedButton) findViewById(R.edit_sleepings.pickEndDate);

        FlattenedButton startTime = (FlattenedButton) findViewById(R.edit_sleepings.pickStartTime);
        FlattenedButton endTime = (FlattenedButton) findViewById(R.edit_sleepings.pickEndTime);

        Date time = sleeping.getStartTime();

        startDate.setText(DATE_FORMATTER.formatDateFor(time));
        startTime.setText(DATE_FORMATTER.formatTime(time, this));

        endDate.setText(DATE_FORMATTER.formatDateFor(sleeping.getEndTime()));
        endTime.setText(DATE_FORMATTER.formatTime(sleeping.getEndTime(), this));
    }
}
