/*
 * Builds the United States schedule of suggested vaccinations anchored at the primary baby's
 * birth. getAll gets the birth date from a registry built on the passed Context and sets it to the
 * start of that day. It gives that date to an at-birth entry plus month-based entries. Visits fall
 * at birth and at 1, 2, 4, 7, 12, 15 and 24 months, and the 26 entries are returned as one
 * fixed-size list in the written order.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.atBirth;
import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.withMonthsFromBirth;

/**
 * Implements SuggestedVaccinationDataFactory with hard-coded rows; changing the schedule means
 * editing the list below and nothing else in this class.
 */
public class SuggestedVaccinationUSDataFactory implements SuggestedVaccinationDataFactory {
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        // A new registry is created per call and used only to fetch the primary baby's date of
        // birth.
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);

        // The chain turns the stored birth date into a java.util.Date and wraps it in a Joda
        // DateTime in the default zone. It then moves to the start of the day and converts back to
        // a Date. For example, a birth logged at 18:40 becomes 00:00 of the same local day, so no
        // entry's due date carries a clock time.
        Date dateOfBirthWithoutTimeInformation = new DateTime(babyRegistry.getPrimary().getBabyDateOfBirth().toDate()).withTimeAtStartOfDay().toDate();

        // Each row is (base date, long name, offset, short label), and atBirth omits the offset.
        // The same five vaccines make up both the 2-month and 4-month visits, and the 7-month
        // visit adds hepatitis B and influenza to reach seven rows. Because Arrays.asList backs
        // the list with this array, set works on the result but add and remove throw.
        return Arrays.asList(
                atBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 1, "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Inactivated Polio",  2, "IPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and Tetanus Toxoid with Acellular Pertussis", 2, "DTaP"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal Conjugate", 2, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus Influenzae Type B", 2, "Hib"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Rotavirus", 2, "Rotavirus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus Influenzae Type B", 4, "Hib"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and Tetanus Toxoid with Acellular Pertussis", 4, "DTaP"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Rotavirus", 4, "Rotavirus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Inactivated Polio", 4, "IPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal Conjugate", 4, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 7, "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Inactivated Polio", 7, "IPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Rotavirus", 7, "Rotavirus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus Influenzae Type B", 7, "Hib"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and Tetanus Toxoid with Acellular Pertussis", 7, "DTaP"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal Conjugate", 7, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Influenza", 7, "Influenza"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis A", 12, "HepA"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Varicella", 12, "Varicella"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal Conjugate", 12, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Measles Mumps and Rubella", 12, "MMR"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus Influenzae Type B", 12, "Hib"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and Tetanus Toxoid with Acellular Pertussis", 15, "DTaP"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal Polysaccharide", 24, "Pneumo Ps")
        );
    }
}
