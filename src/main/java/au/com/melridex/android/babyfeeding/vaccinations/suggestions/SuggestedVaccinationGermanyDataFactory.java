/*
 * Builds the German suggested vaccination list from the primary baby's date of birth in
 * BabyRegistryImpl. Each call opens a new registry, truncates the birth date to local midnight,
 * and passes it to SuggestedVaccinationData.withMonthsFromBirth for every entry. Every suggested
 * date is therefore a whole number of months after birth and carries the current hour and minute.
 * The 26 entries are grouped by offset: five at 2 months, four at 3, five at 4, nine at 11 and
 * three at 15.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SuggestedVaccinationGermanyDataFactory implements SuggestedVaccinationDataFactory {
    /**
     * Rebuilds the whole list on every call. A changed birth date in the registry, or the clock
     * reaching a new minute, gives different dates on the next call.
     */
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        final BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
        // adjustHoursAndMinutes replaces only the hour and minute. Without this step, the stored
        // time of birth would carry its seconds and milliseconds into every entry.
        DateTime startOfBirthDate = new DateTime(birthDate).withTimeAtStartOfDay();
        birthDate = startOfBirthDate.toDate();

        // Order within a month has no effect on the dates, and the list keeps this insertion
        // order. Arrays.asList makes it fixed in size, so callers cannot add to it. A birth on day
        // 31 with 11 months added lands on the last day of the target month when that month is
        // shorter.
        return Arrays.asList(
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 2, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 2, "DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 2, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 2, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 2, "DTaPHibHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 3, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 3, "DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 3, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 3, "DTaPHibHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 4, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 4, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 4, "DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 4, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 4, "DTaPHibHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 11, "DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 11, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 11, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 11, "MMR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Varicella", 11, "Varicella"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 11, "DTaPHibHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 11, "MenC Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles, mumps, rubella and varicella", 11, "MMRV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 11, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 15, "MMR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles, mumps, rubella and varicella", 15, "MMRV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Varicella", 15, "Varicella")
        );
    }

}
