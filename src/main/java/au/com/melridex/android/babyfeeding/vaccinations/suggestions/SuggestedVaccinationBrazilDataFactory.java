/*
 * Supplies the suggested vaccination entries for one schedule, from birth up to 24 months. getAll
 * fetches the primary baby's birth date through a new BabyRegistryImpl and resets it to the start
 * of that day. It feeds that date to SuggestedVaccinationData.atBirth, withMonthsFromBirth and
 * withDaysFromBirth, so every entry is an offset from the same day. Two Rotavirus doses are given
 * as day counts rather than month counts.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Holds no fields; each getAll call rebuilds the whole list, so there is no cached schedule to
 * invalidate when the birth date changes.
 */
public class SuggestedVaccinationBrazilDataFactory implements SuggestedVaccinationDataFactory {

    /**
     * The precondition is a primary baby whose date of birth is set. A null at either step of the
     * chain throws NullPointerException, and no list is returned.
     */
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
        // Truncation uses the default time zone, because new DateTime(Date) picks it. A birth
        // stored at 23:50 becomes 00:00 of that same day, not the next.
        birthDate = new DateTime(birthDate).withTimeAtStartOfDay().toDate();

        // The values 35 and 97 are day counts. One calendar month lasts at most 31 days and two at
        // least 59, so 35 days sits between the 1-month and 2-month groups. Three months last at
        // most 92 days and four at least 120, so 97 days lies between those groups, which is where
        // each entry is written. Changing a day entry into a month entry moves it to another
        // group, so keep the literal order in step. The list is fixed-size, so new doses go into
        // this literal. Influenza at 6 and 7 months shows that a repeated dose is simply another
        // entry with a new month count.
        return Arrays.asList(

                SuggestedVaccinationData.atBirth(birthDate, "Bacille Calmette-Guerin", "BCG"),
                SuggestedVaccinationData.atBirth(birthDate, "Hepatitis B", "HepB"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 1, "HepB"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Rotavirus", 35, "Rotavirus"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis, Hib and HepB", 2, "DTwPHibHep"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis and Hib", 2, "DTwPHib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 2, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Tetanus and diphtheria toxoid childrens", 2, "DT"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 2, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated polio", 2, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 2, "OPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 3, "MenC Conj"),

                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Rotavirus", 97, "Rotavirus"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis, Hib and HepB", 4, "DTwPHibHep"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis and Hib", 4, "DTwPHib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 4, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Tetanus and diphtheria toxoid childrens", 4, "DT"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 4, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated polio", 4, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 4, "OPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 4, "MenC Conj"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis, Hib and HepB", 6, "DTwPHibHep"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 6, "OPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated polio", 6, "IPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 6, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Tetanus and diphtheria toxoid childrens", 6, "DT"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis and Hib", 6, "DTwPHib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 6, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Influenza", 6, "Influenza"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B ", 6, "HepB"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Influenza", 7, "Influenza"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Yellow fever", 9, "YF"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A", 12, "HepA"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 12, "MMR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 12, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Varicella", 12, "Varicella"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 15, "OPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 15, "Hib"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal C conjugate", 15, "MenC Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis ", 15, "DTwP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Inactivated polio", 15, "IPV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A", 18, "HepA"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Typhoid fever", 24, "Typhoid"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Cholera", 24, "Cholera"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal AC", 24, "MenAC")
        );
    }

}
