/*
 * Lets the user set or clear a stored due date for the growth screen. The dialog starts from the
 * due date held in the registry and falls back to the primary baby's date of birth when none is
 * stored. It keeps the working value in babyDateOfBirth. Date picks only change that field and the
 * button label. The registry is written only by the middle (clear) and right (save) buttons; after
 * either, the owning ListGrowthRecordsActivity re-initialises its due-date button and refreshFab
 * is called.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

public class ChooseDueDateDialog extends Dialog {

    private ListGrowthRecordsActivity activity;

    private DatePickerDialog.OnDateSetListener dateSetListener;

    private final ApplicationPropertiesRegistry registry;

    private final BabyDao babyDao;

    /**
     * Filled in the constructor before refreshDueDateValue reads it; both refreshDueDateValue and
     * the picker call methods on it.
     */
    private BabyDateOfBirth babyDateOfBirth;

    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    public ChooseDueDateDialog(ListGrowthRecordsActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_due_date);
        
        registry = new ApplicationPropertiesRegistryImpl(activity);
        
        babyDao = new BabyDao(activity);

        babyDateOfBirth = registry.getDueDate();

        // With no due date stored, the primary baby's date of birth is shown as the starting
        // value; pressing save would then store that date as the due date.
        if (babyDateOfBirth == null) {
            Baby primary = babyDao.getPrimary();
            babyDateOfBirth = primary.getBabyDateOfBirth();
        }
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int newYear, int newMonth, int newDay) {
                // DatePicker months are zero-based but BabyDateOfBirth takes a one-based month, so
                // a picked index of 0 becomes month 1.
                int newMonthOfYear = newMonth + 1;
                babyDateOfBirth = new BabyDateOfBirth(newDay, newMonthOfYear, newYear);
                refreshDueDateValue();
            }
        };

        // The date button gets its click handler and then its label, which requires
        // babyDateOfBirth to be set already.
        initializeChooseDueDateBehaviour();

        refreshDueDateValue();

        initializeActionButtons();
        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();
    }

    private void initializeActionButtons() {
        FlattenedDialogThreeButtons dialog_choose_due_date_action_buttons = (FlattenedDialogThreeButtons) findViewById(R.id.dialog_choose_due_date_action_buttons);
        // The left button cancels: the registry is untouched, though the activity's due-date
        // button is still re-initialised.
        dialog_choose_due_date_action_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.initializeDueDateButton();
                ChooseDueDateDialog.this.dismiss();
            }
        });
        dialog_choose_due_date_action_buttons.setOnClickListenerForMiddle(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing removes the stored value; unlike cancel, this also calls refreshFab on
                // the activity.
                registry.clearDueDate();
                activity.initializeDueDateButton();
                activity.refreshFab();
                ChooseDueDateDialog.this.dismiss();
            }
        });
        dialog_choose_due_date_action_buttons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever babyDateOfBirth holds now, whether it was picked or is the
                // fallback.
                registry.setDueDate(babyDateOfBirth);
                activity.initializeDueDateButton();
                activity.refreshFab();
                ChooseDueDateDialog.this.dismiss();
            }
        });
    }

    private void refreshDueDateValue() {
        FlattenedButton dialog_choose_due_date_date = (FlattenedButton) findViewById(R.id.dialog_choose_due_date_date);
        Date date = babyDateOfBirth.toDate();
        String formattedBirthDateString = FORMATTER.formatDateFor(date);
        // The prefix is a fixed English string, not a string resource.
        dialog_choose_due_date_date.setText("Due on " + formattedBirthDateString);
    }

    private void initializeChooseDueDateBehaviour() {
        FlattenedButton dialog_choose_due_date_date = (FlattenedButton) findViewById(R.id.dialog_choose_due_date_date);

        dialog_choose_due_date_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Converts back to the picker's zero-based month, the inverse of the +1 in
                // dateSetListener.
                DatePickerDialog dialog = DatePickerDialogFactory.newInstance(activity, dateSetListener, babyDateOfBirth.getYear(),
                        babyDateOfBirth.getMonthOfYear() - 1, babyDateOfBirth.getDayOfMonth());
                dialog.show();
            }
        });
    }

}
