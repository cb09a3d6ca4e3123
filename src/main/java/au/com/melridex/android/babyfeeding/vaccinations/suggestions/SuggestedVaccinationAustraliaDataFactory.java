/*
 * Produces the suggested vaccination list for one schedule. Each call reads the primary baby's
 * birth date from a fresh BabyRegistryImpl, truncates it to the start of that day and builds one
 * SuggestedVaccinationData per dose. Entries fall in groups at birth and at 2, 4, 8, 12 and 18
 * months, and the list keeps the order written here. No state is kept between calls, so each call
 * reflects the birth date stored at that moment.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implements SuggestedVaccinationDataFactory with no fields. getAll is its only member, so callers
 * can create an instance freely and call getAll again whenever the birth date changes.
 */
public class SuggestedVaccinationAustraliaDataFactory implements SuggestedVaccinationDataFactory {

    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        // The registry is built per call from the given context rather than held in a field, so
        // the factory keeps no Context reference between calls.
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
        // The round trip through Joda DateTime drops the time of day in the default zone; without
        // it, a 14:00 birth time would reach every factory call below. On a day whose midnight is
        // skipped by a daylight-saving change, Joda returns the first valid instant of that day
        // instead of 00:00.
        birthDate = new DateTime(birthDate).withTimeAtStartOfDay().toDate();

        // Arrays.asList returns a fixed-size list over this array: callers may replace elements
        // with set, but add or remove throw UnsupportedOperationException. A dose given at several
        // ages repeats with the same name and code and a different month count. One offset can
        // hold both combined codes such as DTaPHibHepIPV and single codes such as DTaP, Hib and
        // IPV, each as its own entry.
        return Arrays.asList(

                SuggestedVaccinationData.atBirth(birthDate, "Hepatitis B", "HepB"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 2, "DTaPHibHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b vaccine and Hepatitis B", 2, "HibHepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, HepB and IPV", 2, "DTaPHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 2, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Rotavirus", 2, "Rotavirus"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 2, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated polio", 2, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 2, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 2, "Pneumo Conj"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 4, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b vaccine and Hepatitis B", 4, "HibHepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b ", 4, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated polio", 4, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, HepB and IPV", 4, "DTaPHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 4, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Rotavirus", 4, "Rotavirus"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B ", 4, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 4, "DTaPHibHepIPV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 8, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated polio", 8, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, HepB and IPV", 8, "DTaPHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Rotavirus", 8, "Rotavirus"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hexavalent diphtheria, tetanus toxoid with acellular pertussis, Hib, hepatitis B and IPV", 8, "DTaPHibHepIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 8, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 8, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 8, "Pneumo C   onj"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 12, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 12, "MMR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b vaccine and Hepatitis B", 12, "HibHepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 12, "MenC Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 12, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A", 12, "HepA"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 12, "Hib"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A", 18, "HepA"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Varicella", 18, "Varicella"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal polysaccharide", 18, "Pneumo Ps")
                );
    }
}
