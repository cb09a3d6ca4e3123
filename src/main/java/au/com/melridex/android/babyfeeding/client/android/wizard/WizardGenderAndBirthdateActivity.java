/*
 * Wizard step that collects the primary baby's gender and birth date. Both are held in fields,
 * defaulting to male and the current date, and change only through the radio button clicks and the
 * date picker callback. The date picker uses the activity's managed dialog mechanism: showDialog
 * with SHOW_DATE_DIALOG leads to onCreateDialog. saveData writes both values into the registry
 * entry for the primary baby, and next leads to the photo step.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class WizardGenderAndBirthdateActivity extends AbstractWizardActivity {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private static final int SHOW_DATE_DIALOG = 38982;
    private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

    private FlattenedButton pickBirthDateButton;
    private BabyGender gender = BabyGender.MALE;
    /**
     * Stays today's date until the user picks one, and is saved as-is if they never do.
     */
    private BabyDateOfBirth birthDate = new BabyDateOfBirth(new Date());
    private BabyRegistry babyRegistry;

    private DatePickerDialog.OnDateSetListener dateSetListener  = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int newYear, int newMonth, int newDay) {
            // DatePicker months are zero-based, so January arrives as 0 and is stored as 1.
            birthDate = new BabyDateOfBirth(newDay, newMonth+1, newYear);
            updateBirthDateDisplay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_gender_and_birthdate);

        pickBirthDateButton = (FlattenedButton) findViewById(R.wizard_birthdate.pickBirthDateButton);
        babyRegistry = new BabyRegistryImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the label on each resume; the listeners below are reattached each time as
        // well.
        updateBirthDateDisplay();

        pickBirthDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(SHOW_DATE_DIALOG);
            }
        });

        final RadioButton isMale = (RadioButton) findViewById(R.wizard_name_and_gender.isMale);
        isMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a click changes the field, so the radio buttons' initial checked state does
                // not set the gender.
                gender = BabyGender.MALE;
            }
        });

        final RadioButton isFemale = (RadioButton) findViewById(R.wizard_name_and_gender.isFemale);
        isFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = BabyGender.FEMALE;
            }
        });
    }

    @Override
    protected String screenName() {
        return "Gender";
    }

    private void updateBirthDateDisplay() {
        pickBirthDateButton.setText(FORMATTER.formatDateFor(birthDate.toDate()));
    }

    @Override
    protected void saveData() {
        Baby primary = babyRegistry.getPrimary();
        // Keeps the primary baby's id and name and overwrites its birth date and gender with the
        // current fields.
        babyRegistry.update(primary.getId(), primary.getName(), birthDate, gender);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case SHOW_DATE_DIALOG:
                // The picker opens on the currently held birth date.
                DateTime birthDateTime = new DateTime(birthDate.toDate());
                dialog = DatePickerDialogFactory.newInstance(this, dateSetListener, birthDateTime);
                break;
            default:
                // Any other id is handled by the superclass.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected Class<? extends Activity> getNextActivityClazz() {
        return WizardBabyImageActivity.class;
    }

}
