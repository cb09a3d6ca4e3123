/*
 * Contract between the new journal note screens and RecordNewGeneralNoteViewInitializer. The
 * activity and the dialog both implement it and pass themselves in, so one initializer drives
 * either. It exposes the form's widgets, opens the four date and time pickers with a callback, and
 * returns the entered category, note text and times.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;

import java.util.Date;

public interface RecordGeneralNotesView {

    FlattenedDialogThreeButtons getActionButtons();

    TextView getHeaderTextView();

    boolean isUsesTimer();

    View getDiaryButton();

    View getHygieneButton();

    View getActivityButton();

    FlattendSpinner getSubCategorySpinner();

    View getHealthButton();

    View getMoodButton();

    View getCategoryContainer();

    FlattenedButton getStartTimeButton();

    FlattenedButton getStartDateButton();

    FlattenedButton getEndDateButton();

    FlattenedButton getEndTimeButton();

    LinearLayout getAllTimeContainer();

    LinearLayout getEndTimeContainer();

    CheckBox getHasDurationCheckbox();

    /**
     * In both shown implementations, setCategory stores the value in a field that getCategory
     * returns.
     */
    void setCategory(GeneralNotesCategoryType category);

    /**
     * In both shown implementations, each show method updates the stored time before calling
     * onSelectedListener.
     */
    void showStartDateDialog(GeneralListener onSelectedListener);

    void showStartTimeDialog(GeneralListener onSelectedListener);

    void showEndDateDialog(GeneralListener onSelectedListener);

    void showEndTimeDialog(GeneralListener onSelectedListener);

    /**
     * Ends the form: the activity version may show a toast and then finishes, while the dialog
     * version dismisses and ignores the flag.
     */
    void finishGracefully(boolean showCOnfirmationMessage);

    GeneralNotesCategoryType getCategory();

    String getNote();

    Date getStartTime();

    Date getEndTime();
}
