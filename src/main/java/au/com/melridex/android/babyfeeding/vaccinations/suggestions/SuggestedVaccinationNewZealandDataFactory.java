/*
 * Supplies the New Zealand set of 13 suggested vaccinations for the primary baby. getAll reads the
 * baby's birth date through a Context-backed registry and drops the time portion. It then feeds
 * that date to an at-birth factory, to week factories for the 6-week visit and to month factories
 * for the 3-, 5- and 15-month visits. The results come back as one list in the order written.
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
import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.withWeeksFromBirth;

public class SuggestedVaccinationNewZealandDataFactory implements SuggestedVaccinationDataFactory {
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        // Built fresh on each call; whichever baby the registry reports as primary at that moment
        // decides every date below.
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);

        // The birth instant becomes a Joda DateTime in the default zone and is moved to the first
        // moment of its day. As a result, a birth late in the evening and one just after midnight
        // on that same day yield identical suggestions.
        Date dateOfBirthWithoutTimeInformation = new DateTime(babyRegistry.getPrimary().getBabyDateOfBirth().toDate()).withTimeAtStartOfDay().toDate();

        // atBirth takes no offset, while the other factories take the count just before the short
        // label. Rotavirus appears as three separate rows at 6 weeks, 3 months and 5 months, so
        // changing a visit means editing each of its rows. Adding to the returned list throws.
        return Arrays.asList(
                atBirth(dateOfBirthWithoutTimeInformation, "Bacille Calmette-Guerin ... optional (consult your health professional)", "BCG"),
                withWeeksFromBirth(dateOfBirthWithoutTimeInformation, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 6, "DTaPHibHepIPV"),
                withWeeksFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 6, "Pneumo Conj"),
                withWeeksFromBirth(dateOfBirthWithoutTimeInformation, "start first dose before 15 weeks", 6, "Rotavirus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "", 3, "Rotavirus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 3, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 3, "DTaPHibHepIPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "", 5, "Rotavirus"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 5, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 5, "DTaPHibHepIPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 15, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus influenzae type b", 15, "Hib"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Measles mumps and rubella", 15, "MMR")
        );
    }
}
