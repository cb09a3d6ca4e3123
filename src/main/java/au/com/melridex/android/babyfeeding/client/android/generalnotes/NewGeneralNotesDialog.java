/*
 * Shows the same new journal note form as a Dialog over a host activity. Callers build it through
 * createFor, which presets category and sub-category on the note, or through createDefault, which
 * leaves them unset. Both reach the private constructor, which inflates the layout, sets start and
 * end to now, and hands the view to RecordNewGeneralNoteViewInitializer with the caller's
 * completion listener and timer flag. Picker callbacks write into the shared generalNote, and
 * finishGracefully only dismisses the dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.TimePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class NewGeneralNotesDialog extends Dialog implements RecordGeneralNotesView {

    /**
     * Copied from the preset note in the constructor when one was given; otherwise it stays null
     * until the initializer calls setCategory.
     */
    private GeneralNotesCategoryType category;
    private GeneralNote generalNote;
    /**
     * Host activity, kept so the date and time pickers are built on it rather than on this dialog.
     */
    private Activity activity;

    /**
     * Puts the preset category and sub-category on the note before construction. A null
     * categoryType is accepted and leaves category unset, because the constructor checks for null.
     */
    public static NewGeneralNotesDialog createFor(Activity activity, GeneralListener onCompleteListener, boolean showTimer, GeneralNotesCategoryType categoryType, GeneralNotesSubCategoryType subCategoryType) {
        GeneralNote generalNote = new GeneralNote();
        generalNote.setCategory(categoryType);
        generalNote.setSubCategory(subCategoryType);
        return new NewGeneralNotesDialog(activity, onCompleteListener, showTimer, generalNote);
    }

    /**
     * Starts from a blank GeneralNote; neither category nor sub-category is set here.
     */
    public static NewGeneralNotesDialog createDefault(Activity activity, GeneralListener onCompleteListener, boolean showTimer) {
        return new NewGeneralNotesDialog(activity, onCompleteListener, showTimer, new GeneralNote());
    }

    private NewGeneralNotesDialog(Activity activity, GeneralListener onCompleteListener, boolean showTimer, GeneralNote generalNote) {
        // The dialog theme is chosen from the activity at construction, so it cannot change after
        // this call.
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));
        this.activity = activity;

        // Android requires window features to be requested before content is set, so this line has
        // to stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_general_note);

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        // Copies a preset category so getCategory reports it before the user picks one; the null
        // check keeps createDefault's category null.
        if (generalNote.getCategory() != null) {
            category = generalNote.getCategory();
        }

        this.generalNote = generalNote;
        // Any times already on the note are replaced, so each new note starts at the current
        // instant whichever factory built it.
        generalNote.setStartTime(new Date());
        generalNote.setEndTime(new Date());

        // Passes the caller's listener and showTimer through, unlike the activity, which supplies
        // a no-op listener and false.
        RecordNewGeneralNoteViewInitializer initializer = new RecordNewGeneralNoteViewInitializer(activity, this, onCompleteListener, generalNote, showTimer);
        initializer.initialize();
    }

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
     * Fixed at false; the showTimer flag only reaches the initializer.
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
     * Opens on today's date; confirming replaces year, month and day of the stored start but keeps
     * its time of day. DatePicker months are zero-based, hence the +1: December arrives as 11 and
     * is stored as 12.
     */
    @Override
    public void showStartDateDialog(final GeneralListener onSelectedListener) {
        DateTime time = new DateTime();

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime dateTime = new DateTime(generalNote.getStartTime());
                Date replacedDate = dateTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth).toDate();
                generalNote.setStartTime(replacedDate);
                onSelectedListener.onEvent();
            }
        };

        // Built on the host activity kept by the constructor, not on this dialog.
        DatePickerDialogFactory.newInstance(activity, dateSetListener, time).show();
    }

    /**
     * The picker is prefilled with the stored start hour and minute; confirming replaces just
     * those, keeping date, seconds and milliseconds.
     */
    @Override
    public void showStartTimeDialog(final GeneralListener onSelectedListener) {
        DateTime dateTime = new DateTime(generalNote.getStartTime());

        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Re-reads the note on confirm rather than reusing dateTime captured on opening,
                // so an edit made in between survives.
                DateTime babyPotty = new DateTime(generalNote.getStartTime());
                Date replacedDate = babyPotty.withHourOfDay(hourOfDay).withMinuteOfHour(minute).toDate();
                generalNote.setStartTime(replacedDate);
                onSelectedListener.onEvent();
            }
        };

        TimePickerDialog timePickerDialog = TimePickerDialogFactory.newInstance(activity, onTimeSetListener, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        timePickerDialog.show();
    }

    /**
     * End-time mirror of showStartDateDialog, also opening on today's date.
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

        DatePickerDialogFactory.newInstance(activity, dateSetListener, time).show();
    }

    /**
     * End-time mirror of showStartTimeDialog.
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

        TimePickerDialog timePickerDialog = TimePickerDialogFactory.newInstance(activity, onTimeSetListener, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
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

    /**
     * Overrides any category preset through createFor.
     */
    @Override
    public void setCategory(GeneralNotesCategoryType category) {
        this.category = category;
    }

    /**
     * Only dismisses; the confirmation flag is ignored, so no message is shown in dialog mode.
     */
    @Override
    public void finishGracefully(boolean showCOnfirmationMessage) {
        dismiss();
    }

    @Override
    public GeneralNotesCategoryType getCategory() {
        return category;
    }

    /**
     * Note text is read live from the edit block each call and is not stored on generalNote.
     */
    @Override
    public String getNote() {
        FlattendEditTextBlock editText = (FlattendEditTextBlock) findViewById(R.dialog_new_general_note.notes);
        return editText.getText().toString();
    }

    /**
     * Returns the note's current start, including any picker edits.
     */
    @Override
    public Date getStartTime() {
        return generalNote.getStartTime();
    }

    @Override
    public Date getEndTime() {
        return generalNote.getEndTime();
    }
}
