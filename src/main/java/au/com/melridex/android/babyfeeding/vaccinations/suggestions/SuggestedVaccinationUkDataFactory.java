/*
 * Supplies the United Kingdom list of suggested vaccinations derived from the primary baby's birth
 * date. getAll resolves that date through a Context-backed registry and strips the time of day. It
 * then passes the date to three at-birth entries and to month-based entries at 1, 2, 3, 4, 6, 12
 * and 13 months. The 20 entries come back as one fixed-size list.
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
 * Carries no fields; the Context passed to getAll is its only input.
 */
public class SuggestedVaccinationUkDataFactory implements SuggestedVaccinationDataFactory {
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        // Created per call, so the primary baby is looked up afresh each time.
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);

        // The start-of-day step runs in the default time zone, so a birth at 07:05 and one at
        // 22:30 on the same day give identical anchors and therefore identical suggestions.
        Date dateOfBirthWithoutTimeInformation = new DateTime(babyRegistry.getPrimary().getBabyDateOfBirth().toDate()).withTimeAtStartOfDay().toDate();

        // Rows are not in offset order: the month-4 varicella and hepatitis B rows come before the
        // month-2 rows, and the other three month-4 rows follow the month-3 ones, for five month-4
        // entries in all. Arrays.asList preserves exactly this order, so code that needs the
        // entries by date has to sort them itself.
        return Arrays.asList(
                atBirth(dateOfBirthWithoutTimeInformation, "Varicella", "Varicella"),
                atBirth(dateOfBirthWithoutTimeInformation, "Bacille Calmette-Guerin", "BCG"),
                atBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Human Papillomavirus", 1, "HPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Varicella", 1, "Varicella"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 1, "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Varicella", 4, "Varicella"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 4, "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 2, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 2, "DTaPHibIPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 3, "DTaPHibIPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Meningococcal C conjugate", 3, "MenC Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and tetanus toxoid with acellular pertussis, Hib and IPV", 4, "DTaPHibIPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Meningococcal C conjugate", 4, "MenC Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 4, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Human Papillomavirus", 6, "HPV"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", 6, "HepB"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Haemophilus influenza type b, Meningococcal C", 12, "HibMenC"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Pneumococcal conjugate", 12, "Pneumo Conj"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Measles mumps and rubella", 13, "MMR")
        );
    }
}
