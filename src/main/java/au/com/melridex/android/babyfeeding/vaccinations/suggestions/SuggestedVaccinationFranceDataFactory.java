/*
 * Builds the French suggested vaccination list from the primary baby's date of birth stored in
 * BabyRegistryImpl. getAll truncates that date to local midnight and feeds it to the
 * SuggestedVaccinationData factories. That gives one at-birth entry and thirteen entries offset by
 * whole months, from 2 to 16.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SuggestedVaccinationFranceDataFactory implements SuggestedVaccinationDataFactory {

    public List<SuggestedVaccinationData> getAll(Context context) {
        final BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
        // Dropping the time of birth makes every entry start from midnight. Each final time is
        // therefore the current hour and minute with zero seconds and milliseconds.
        DateTime startOfBirthDate = new DateTime(birthDate).withTimeAtStartOfDay();
        birthDate = startOfBirthDate.toDate();

        // Arrays.asList returns a fixed-size list in this schedule order, so entries are added or
        // removed here, not on the result. Arguments run start date, note, offset, then name, and
        // the same name may appear at several offsets, as MMR does at 12 and 13 months.
        return Arrays.asList(
                SuggestedVaccinationData.atBirth(birthDate, "Bacille Calmette-Guerin", "BCG"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 2, "DTaPHibHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Human Papillomavirus", 2,"HPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 2, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 3, "DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 4, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 4, "DTaPHibHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Human Papillomavirus", 6, "HPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 12, "Pneumo_conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 12, "MenC_conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 12, "MMR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Yellow fever", 12, "YF"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 13, "MMR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 16, "DTaPHibHepIPV")
        );
    }

}
