/*
 * Lists suggested vaccination entries for one schedule as offsets from the primary baby's birth
 * date, with groups at birth and at 1, 2, 4, 6, 12 and 18 months. getAll reads that date through a
 * new BabyRegistryImpl and trims it to the start of the day. It then passes the date, a name, a
 * month count and a short code to the SuggestedVaccinationData factories.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SuggestedVaccinationCanadaDataFactory implements SuggestedVaccinationDataFactory {

    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        // A fresh registry is built for each call from the supplied Context. getPrimary() must
        // return a baby with a date of birth, or the next line fails with NullPointerException.
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
        // Every factory call below receives the same midnight-aligned Date in the default zone, so
        // entries differ only by their offsets, whatever the recorded birth time.
        birthDate = new DateTime(birthDate).withTimeAtStartOfDay().toDate();

        // Arrays.asList gives a fixed-size list. Doses repeated across ages, such as DTaPHibIPV at
        // 2, 4, 6 and 18 months, each need their own line with the same code.
        return Arrays.asList(

                SuggestedVaccinationData.atBirth(birthDate, "Human Papillomavirus", "HPV"),
                SuggestedVaccinationData.atBirth(birthDate, "Bacille Calmette-Guerin", "BCG"),
                SuggestedVaccinationData.atBirth(birthDate, "Hepatitis B", "HepB"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 1,"HepB"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 2,"MenC Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 2, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 2,"Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV ", 2,"DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Human Papillomavirus", 2, "HPV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 4,"DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 4,"Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 4, "MenC Conj"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 6,"MenC Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Human Papillomavirus", 6,"HPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 6,"DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 6,"Pneumo Conj"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 12,"MMR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 12,"Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A ", 12,"HepA"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Varicella", 12,"Varicella"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 18,"DTaPHibIPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 18,"MMR")

        );

    }
}
