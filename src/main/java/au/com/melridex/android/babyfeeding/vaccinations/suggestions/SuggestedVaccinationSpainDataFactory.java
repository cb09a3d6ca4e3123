/*
 * Returns the Spanish list of suggested vaccinations computed from the primary baby's date of
 * birth. getAll looks that date up through a registry built from the Context and normalises it to
 * the start of its day. It passes the date unchanged to one at-birth entry and to month-based
 * entries at 1, 2, 4, 6, 12 and 15 months. The 15 entries form a fixed-size list in the order
 * written.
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
 * Keeps no fields; every call rebuilds its inputs from the Context it is given.
 */
public class SuggestedVaccinationSpainDataFactory implements SuggestedVaccinationDataFactory {
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        // Reading the registry through the supplied Context means the schedule tracks whichever
        // baby is primary when getAll runs.
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);

        // Rounding down to the start of day in the default zone means a birth at 09:15 and one at
        // 23:50 on the same date produce the same suggestion dates.
        Date dateOfBirthWithoutTimeInformation = new DateTime(babyRegistry.getPrimary().getBabyDateOfBirth().toDate()).withTimeAtStartOfDay().toDate();

        // The 2-, 4- and 15-month visits each list pneumococcal, meningococcal C and hexavalent
        // rows. The 6-month visit instead has pneumococcal, hexavalent and a hepatitis B row.
        // Hepatitis B also has its own rows at birth and at 1 month.
        return Arrays.asList(
                atBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 1, "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 2, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Meningococcal C conjugate", 2, "MenC Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 2, "DTaPHibHepIPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 4, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Meningococcal C conjugate", 4, "MenC Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 4, "DTaPHibHepIPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 6, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 6, "DTaPHibHepIPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 6, "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Measles mumps and rubella", 12, "MMR"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 15, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Meningococcal C conjugate", 15, "MenC Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 15, "DTaPHibHepIPV")
        );
    }
}
