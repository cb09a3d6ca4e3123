/*
 * Produces the Netherlands list of suggested vaccinations from the primary baby's birth date.
 * getAll creates a registry from the Context, reads the primary baby's date of birth and strips
 * its time of day. It hands that single base date to week-based and month-based entry factories.
 * The 17 entries come back as one list in declaration order: four at 6 weeks, then groups at 3, 4,
 * 11 and 14 months.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.withMonthsFromBirth;
import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.withWeeksFromBirth;

public class SuggestedVaccinationNetherlandsDataFactory implements SuggestedVaccinationDataFactory {
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        // A new registry is built on each call from the given Context; the primary baby is looked
        // up here, before any entry is created.
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);

        // Truncating to the start of day keeps every suggested date free of the birth's clock
        // time. The default zone decides where that day starts, which on a daylight-saving change
        // may not be 00:00.
        Date dateOfBirthWithoutTimeInformation = new DateTime(babyRegistry.getPrimary().getBabyDateOfBirth().toDate()).withTimeAtStartOfDay().toDate();

        // Every row repeats the same base date, and the factory named on the row sets the unit of
        // its number, so the 6 in the first four rows is counted differently from the 3 that
        // follows. Rows for one visit share a number, for example the four 11-month rows.
        return Arrays.asList(
                withWeeksFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria Tetanus Pertussis - Polio", 6, "DTaP-IPV"),
                withWeeksFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 6, "HBV"),
                withWeeksFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus Influenzae Type B", 6, "Hib"),
                withWeeksFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal Disease", 6, "PCV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria Tetanus Pertussis - Polio", 3, "DTaP-IPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 3, "HBV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus Influenzae Type B", 3, "Hib"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria Tetanus Pertussis - Polio", 4, "DTaP-IPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 4, "HBV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus Influenzae Type B", 4, "Hib"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal Disease", 4, "PCV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria Tetanus Pertussis - Polio", 11, "DTaP-IPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 11, "HBV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus Influenzae Type B", 11, "Hib"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal Disease", 11, "PCV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Mumps Measles Rubella", 14, "MMR"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Meningococcal Disease", 14, "MenC")
        );
    }
}
