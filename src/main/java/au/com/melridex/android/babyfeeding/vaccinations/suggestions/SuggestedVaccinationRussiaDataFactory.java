/*
 * Generates the Russian schedule of suggested vaccinations relative to the primary baby's birth.
 * The birth date comes from a registry created with the Context and is cut back to the start of
 * its day. It then serves as the shared anchor for at-birth, day-based and month-based entries.
 * Diphtheria, pertussis, tetanus and polio each get their own entry at 3, 4, 6 and 18 months, with
 * a further polio entry at 20 months, giving 23 entries in all.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.atBirth;
import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.withDaysFromBirth;
import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.withMonthsFromBirth;

/**
 * Stateless implementation of SuggestedVaccinationDataFactory; the caller supplies the Context on
 * every call.
 */
public class SuggestedVaccinationRussiaDataFactory implements SuggestedVaccinationDataFactory {
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        // The registry instance lives only for this call and is not kept on the object.
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);

        // Time of day is removed in the default zone. This way the day-3 tuberculosis entry and
        // the month-1 hepatitis B entry are measured from the same start-of-day anchor as the
        // at-birth dose, not from the exact clock time of birth.
        Date dateOfBirthWithoutTimeInformation = new DateTime(babyRegistry.getPrimary().getBabyDateOfBirth().toDate()).withTimeAtStartOfDay().toDate();

        // Rows sharing a number form one visit, such as the four 3-month rows, and the 12-month
        // visit lists measles, rubella and mumps separately. The returned list is fixed-size and
        // keeps this order.
        return Arrays.asList(
                atBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", "Hepatitis B "),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Tuberculosis", 3, "Tuberculosis"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 1, "Hepatitis B"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diptheria", 3, "Diptheria"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pertussis", 3, "Pertussis"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Tetanus", 3, "Tetanus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Polio", 3, "Polio"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diptheria", 4, "Diptheria"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pertussis", 4, "Pertussis"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Tetanus", 4, "Tetanus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Polio", 4, "Polio"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diptheria", 6, "Diptheria"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pertussis", 6, "Pertussis"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Tetanus", 6, "Tetanus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Polio", 6, "Polio"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Measles", 12, "Measles"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Rubella", 12, "Rubella"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Mumps", 12, "Mumps"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diptheria", 18, "Diptheria"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pertussis", 18, "Pertussis"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Tetanus", 18, "Tetanus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Polio", 18, "Polio"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Polio", 20, "Polio")
        );
    }
}
