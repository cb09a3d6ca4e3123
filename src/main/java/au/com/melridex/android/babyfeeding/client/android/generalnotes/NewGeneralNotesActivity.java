/*
 * Shows the new journal note form as a full-screen activity. onCreate builds a GeneralNote whose
 * start and end are both set to now. It then passes the activity itself, as the
 * RecordGeneralNotesView, to RecordNewGeneralNoteViewInitializer, which reads widgets through the
 * getters here and calls back into the show…Dialog methods, setCategory and finishGracefully. The
 * picker callbacks write the chosen values into the shared generalNote, so getStartTime and
 * getEndTime report the latest picks.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.SharedTemplateBetweenDialogAndActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Activity counterpart of NewGeneralNotesDialog, using the same layout and the same widget ids; it
 * also styles the status bar and ends with finish() plus an optional toast.
 */
public class NewGeneralNotesActivity extends AbstractNonFragmentApplicationActivity implements RecordGeneralNotesView {

    /**
     * Category chosen in the form; onCreate sets none, so it stays null until the initializer
     * calls setCategory.
     */
    private GeneralNotesCategoryType category;
    /**
     * Note whose start and end times the pickers edit in place; it is created in onCreate, so the
     * time getters depend on onCreate having run.
     */
    private GeneralNote generalNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_general_note);

        StatusBarStyler.styleWithCurrentTheme(this);

        SkinConfigurator skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        SharedTemplateBetweenDialogAndActivityUtil.configureAsActivity(this);

        // Both ends start at the current instant; the date and time pickers later replace their
        // parts separately.
        generalNote = new GeneralNote();
        generalNote.setStartTime(new Date());
        generalNote.setEndTime(new Date());

        // false goes in the showTimer slot and a no-op completion listener is passed, because the
        // activity closes itself through finishGracefully; the note must already exist, since it
        // is handed over here.
        RecordNewGeneralNoteViewInitializer initializer = new RecordNewGeneralNoteViewInitializer(this, this, new DoNothingListener(), generalNote, false);
        initializer.initialize();
    }

    /**
     * Each widget getter below does a fresh findViewById and a cast on every call, so renaming an
     * id or changing a widget type in the layout shows up here as null or a ClassCastException.
     */
    @Override
    public FlattenedDialogThreeButtons getActionButtons() {
        return (FlattenedDialogThreeButtons) findViewById(R.dialog_retro_create.action_buttons);
    }

    @Override
    public View getCategoryContainer() {
        return findViewById(R.dialog_new_general_note.category_container);
    }

    @Override
    public TextView getHeaderTextView() {
        return (TextView) findViewById(R.dialog_main_menu.screensHeader);
    }

    /**
     * Fixed at false, independent of the showTimer value given to the initializer.
     */
    @Override
    public boolean isUsesTimer() {
        return false;
    }

    @Override
    public View getDiaryButton() {
        return findViewById(R.dialog_new_general_note.diary_button);
    }

    @Override
    public View getHygieneButton() {
        return findViewById(R.dialog_new_general_note.hygiene_button);
    }

    @Override
    public View getActivityButton() {
        return findViewById(R.dialog_new_general_note.activity_button);
    }

    @Override
    public View getHealthButton() {
        return findViewById(R.dialog_new_general_note.health_button);
    }

    @Override
    public View getMoodButton() {
        return findViewById(R.dialog_new_general_note.mood_button);
    }

    @Override
    public FlattendSpinner getSubCategorySpinner() {
        return (FlattendSpinner) findViewById(R.dialog_new_general_note.select_sub_category);
    }

    @Override
    public FlattenedButton getStartTimeButton() {
        return (FlattenedButton) findViewById(R.dialog_new_general_note.pickStartTime);
    }

    @Override
    public FlattenedButton getStartDateButton() {
        return (FlattenedButton) findViewById(R.dialog_new_general_note.pickStartDate);
    }

    @Override
    public FlattenedButton getEndTimeButton() {
        return (FlattenedButton) findViewById(R.dialog_new_general_note.pickEndTime);
    }

    @Override
    public FlattenedButton getEndDateButton() {
        return (FlattenedButton) findViewById(R.dialog_new_general_note.pickEndDate);
    }

    /**
     * The picker opens on today's date, not on the stored start. On confirm, only year, month and
     * day of the stored start are replaced, so its time of day is kept.
     */
    @Override
    public void showStartDateDialog(final GeneralListener onSelectedListener) {
        DateTime time = new DateTime();

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime dateTime = new DateTime(generalNote.getStartTime());
                // DatePicker months are zero-based and Joda's are one-based: March arrives as 2
                // and is stored as 3. The month is set before the day, and Joda clamps the day
                // when the month changes, so a stored 31 January moved to 15 February passes
                // through the end of February and ends on the 15th.
                Date replacedDate = dateTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate();
                generalNote.setStartTime(replacedDate);
                // The listener is notified only after the note holds the new value, so reading
                // getStartTime from it returns the pick.
                onSelectedListener.onEvent();
            }
        };

        DatePickerDialogFactory.newInstance(this, dateSetListener, time).show();
    }

    /**
     * The picker opens on the stored start hour and minute. Confirming replaces just those two
     * fields, so the date, seconds and milliseconds carry over.
     */
    @Override
    public void showStartTimeDialog(final GeneralListener onSelectedListener) {
        DateTime dateTime = new DateTime(generalNote.getStartTime());

        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Reads the note again when the user confirms, instead of reusing dateTime from
                // when the picker opened, so a change made to the start in between is not lost.
                DateTime babyPotty = new DateTime(generalNote.getStartTime());
                Date replacedDate = babyPotty.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate();
                generalNote.setStartTime(replacedDate);
                onSelectedListener.onEvent();
            }
        };

        TimePickerDialog timePickerDialog = TimePickerDialogFactory.newInstance(this, onTimeSetListener, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        timePickerDialog.show();
    }

    /**
     * Same as showStartDateDialog but for the end time; it too opens on today's date and keeps the
     * stored time of day.
     */
    @Override
    public void showEndDateDialog(final GeneralListener onSelectedListener) {
        DateTime time = new DateTime();

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime dateTime = new DateTime(generalNote.getEndTime());
                Date replacedDate = dateTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate();
                generalNote.setEndTime(replacedDate);
                onSelectedListener.onEvent();
            }
        };

        DatePickerDialogFactory.newInstance(this, dateSetListener, time).show();
    }

    /**
     * Mirror of showStartTimeDialog for the end time, prefilled with the stored end hour and
     * minute.
     */
    @Override
    public void showEndTimeDialog(final GeneralListener onSelectedListener) {
        DateTime dateTime = new DateTime(generalNote.getEndTime());

        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                DateTime babyPotty = new DateTime(generalNote.getEndTime());
                Date replacedDate = babyPotty.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate();
                generalNote.setEndTime(replacedDate);
                onSelectedListener.onEvent();
            }
        };

        TimePickerDialog timePickerDialog = TimePickerDialogFactory.newInstance(this, onTimeSetListener, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        timePickerDialog.show();
    }

    @Override
    public LinearLayout getAllTimeContainer() {
        return (LinearLayout) findViewById(R.dialog_new_general_note.time_container);
    }

    @Override
    public LinearLayout getEndTimeContainer() {
        return (LinearLayout) findViewById(R.id.row3);
    }

    @Override
    public CheckBox getHasDurationCheckbox() {
        return (CheckBox) findViewById(R.dialog_new_general_note.has_duration);
    }

    @Override
    public void setCategory(GeneralNotesCategoryType category) {
        this.category = category;
    }

    /**
     * The toast is posted through runOnUiThread, but finish() is called right away outside the
     * Runnable, so the activity starts closing whether or not the toast has been shown yet.
     */
    @Override
    public void finishGracefully(final boolean showConfirmationMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showConfirmationMessage) {
                    Toast.makeText(NewGeneralNotesActivity.this, "A new Journal has just been added", Toast.LENGTH_LONG).show();
                }
            }
        });

        finish();
    }

    @Override
    public GeneralNotesCategoryType getCategory() {
        return category;
    }

    /**
     * Note text is read live from the edit block on each call; it is never copied into
     * generalNote.
     */
    @Override
    public String getNote() {
        FlattendEditTextBlock editText = (FlattendEditTextBlock) findViewById(R.dialog_new_general_note.notes);
        return editText.getText().toString();
    }

    /**
     * Returns the note's current start, including any picker edits; before any edit it is the
     * instant set in onCreate.
     */
    @Override
    public Date getStartTime() {
        return generalNote.getStartTime();
    }

    @Override
    public Date getEndTime() {
        return generalNote.getEndTime();
    }

    /**
     * Completion callback that ignores the event, supplied because the activity finishes itself
     * rather than reporting back.
     */
    private static class DoNothingListener implements GeneralListener {
        @Override
        public void onEvent() {}
    }
}
