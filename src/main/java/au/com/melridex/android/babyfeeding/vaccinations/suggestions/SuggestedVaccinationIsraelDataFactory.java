/*
 * Builds the Israeli suggested vaccination list from the primary baby's date of birth stored in
 * BabyRegistryImpl, truncated to local midnight before use. One hepatitis B entry falls at birth.
 * The other 24 are whole-month offsets, grouped by blank lines at 1, 2, 4, 6, 12, 18 and 24
 * months. Each SuggestedVaccinationData takes its day from the offset and its hour and minute from
 * the clock at call time.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SuggestedVaccinationIsraelDataFactory implements SuggestedVaccinationDataFactory {

    /**
     * getAll reads the birth date afresh through a new registry each time. Results are not cached,
     * and two calls can differ in minute.
     */
    public List<SuggestedVaccinationData> getAll(Context context) {
        final BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
        // Truncation matters because adjustHoursAndMinutes keeps the seconds and milliseconds.
        // Starting from midnight, these are zero for every entry.
        DateTime startOfBirthDate = new DateTime(birthDate).withTimeAtStartOfDay();
        birthDate = startOfBirthDate.toDate();

        return Arrays.asList(
                SuggestedVaccinationData.atBirth(birthDate, "Hepatitis B Vaccine", "HBV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B Vaccine", 1, "HBV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated Polio Vaccine", 2, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 2, "DTAP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 2, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal Conjugate Vaccine", 2, "PCV13"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Rotavirus Vaccine", 2, "Rota"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated Polio Vaccine", 4, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 4, "DTAP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 4, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal Conjugate Vaccine", 4, "PCV13"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Rotavirus Vaccine", 4, "Rota"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated Polio Vaccine", 6, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B Vaccine", 6, "HBV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 6, "DTAP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 6, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Rotavirus Vaccine", 6, "Rota"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated Polio Vaccine", 12, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 12, "DTAP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 12, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal Conjugate Vaccine", 12, "PCV13"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles - Mumps - Rubella Vaccine", 12, "MMR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Varicella Vaccine", 12, "Var"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A", 18, "HAV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A", 24, "HAV")
        );
    }

}
