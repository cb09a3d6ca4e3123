/*
 * Dialog for adding, editing or deleting one tooth record. MainTeethActivity opens it for both
 * empty and recorded tooth positions. The record passed in is edited in place: the date picker
 * writes its recorded time immediately, and the save button copies the notes into it before
 * handing it to TeethService.create. Save and delete both call the activity's reloadScreen before
 * dismissing, so the mouth diagram reflects the change, while the middle button only dismisses.
 * Header text, tooth image, notes and date label all come from the record, and the dialog width is
 * set from the screen width.
 */
package au.com.melridex.android.babyfeeding.client.android.teeth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.teeth.TeethRecord;
import au.com.melridex.android.babyfeeding.teeth.TeethService;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class NewTeethDialog extends Dialog {
    /**
     * Fraction of the screen width given to the dialog content; see initializeDimens.
     */
    private static final double PERCENTAGE_WIDTH = 0.7;
    private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();

    private MainTeethActivity mainTeethActivity;

    private final TeethService teethService;
    private final ImageView dialog_new_teeth_image_teeth;
    private final TextView screensHeader;
    private final FlattenedButton pickStartDateButton;
    private final FlattendEditTextBlock notes;
    private final TeethRecord teethRecord;
    private final FlattenedDialogThreeButtons action_buttons;

    /**
     * Builds an unsaved record stamped with the current time at the tapped position, then opens
     * the same dialog used for existing records.
     */
    public static NewTeethDialog newTeeth(MainTeethActivity activity, TeethPosition position) {
        TeethRecord teethRecord = new TeethRecord();
        teethRecord.setRecordedTime(new Date());
        teethRecord.setPosition(position);
        return new NewTeethDialog(activity, teethRecord);
    }

    public NewTeethDialog(final MainTeethActivity mainTeethActivity, final TeethRecord teethRecord) {
        super(mainTeethActivity, DialogThemeIdUtility.getThemeIdForDialog(mainTeethActivity));

        this.mainTeethActivity = mainTeethActivity;
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_teeth);

        teethService = new TeethService(mainTeethActivity);

        dialog_new_teeth_image_teeth = (ImageView) findViewById(R.id.dialog_new_teeth_image_teeth);
        screensHeader = (TextView) findViewById(R.dialog_main_menu.screensHeader);
        pickStartDateButton = (FlattenedButton) findViewById(R.dialog_new_teeth.pickStartDateButton);
        notes = (FlattendEditTextBlock) findViewById(R.dialog_new_teeth.notes);
        action_buttons = (FlattenedDialogThreeButtons) findViewById(R.dialog_retro_create.action_buttons);

        this.teethRecord = teethRecord;

        // The record must carry a position, since both the header label and the tooth image are
        // taken from it.
        screensHeader.setText(teethRecord.getPosition().getLabel(mainTeethActivity));
        dialog_new_teeth_image_teeth.setImageResource(teethRecord.getPosition().getImageResourceId());
        notes.setText(teethRecord.getNotes());

        initializeDimens(mainTeethActivity);

        SkinConfigurator configurator = new SkinConfigurator(mainTeethActivity, this);
        configurator.configure();

        // The left (delete) button is only offered for records that do not report themselves as
        // new.
        if (teethRecord.isNew()) {
            action_buttons.setLeftButtonVisible(false);
        } else {
            action_buttons.setLeftButtonVisible(true);
        }

        action_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(mainTeethActivity);
                // Deletion needs an explicit yes. Because the confirmation is not cancelable, back
                // cannot dismiss it, and choosing no closes only the confirmation.
                builder.setMessage(
                        mainTeethActivity.getText(R.string.teeth_deleteThisItem))
                        .setCancelable(false)
                        .setPositiveButton(mainTeethActivity.getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                teethService.delete(teethRecord);
                                mainTeethActivity.reloadScreen();
                                dismiss();
                            }
                        })
                        .setNegativeButton(mainTeethActivity.getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener()
                );
                builder.show();
            }
        });
        action_buttons.setOnClickListenerForMiddle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        action_buttons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notes are copied from the text block only on save. The date, by contrast, was
                // already written into the record when it was picked.
                teethRecord.setNotes(notes.getText());
                teethService.create(teethRecord);
                mainTeethActivity.reloadScreen();
                dismiss();
            }
        });
        initializeStartDateButton();
    }

    /**
     * Sizes the page container to 70% of the screen width plus 10dp of padding on each side. For
     * example, at 1080px wide and density 3, the padding is 30px and 70% is 756px, giving 30*2+756
     * = 816px, with wrap-content height.
     */
    private void initializeDimens(Activity activity) {
        DisplayMetrics displayMetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        int padding10 = (int) (displayMetrics.density * 10.0f);

        View pageContainer = findViewById(R.global.pageContainer);

        int percentageWidth = (int) (widthPixels * PERCENTAGE_WIDTH);

        pageContainer.setLayoutParams(
                new FrameLayout.LayoutParams(padding10 * 2 + percentageWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
        );
    }

    private void initializeStartDateButton() {
        pickStartDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = DatePickerDialogFactory.newInstance(mainTeethActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        DateTime proposedStartTime = new DateTime(teethRecord.getRecordedTime());
                        // DatePicker months count from 0 and Joda months from 1, so picking March
                        // gives monthOfYear 2, which is set as 3. The hour and minute of the
                        // existing recorded time are kept.
                        proposedStartTime = proposedStartTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

                        teethRecord.setRecordedTime(proposedStartTime.toDate());
                        // Refreshes the label so the button shows the newly picked date.
                        updateDateButtons();
                    }
                }, new DateTime(teethRecord.getRecordedTime()));
                datePickerDialog.show();
            }
        });
        // Sets the initial label from the record's current time before any date is picked.
        updateDateButtons();
    }

    private void updateDateButtons() {
        pickStartDateButton.setText(DATE_FORMATTER.formatDateFor(teethRecord.getRecordedTime()));
    }
}
