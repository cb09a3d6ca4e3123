/*
 * Builds a fixed suggested vaccination list for one schedule, running from birth to 24 months.
 * Each entry is an offset from the primary baby's birth date, taken from a new BabyRegistryImpl
 * and cut back to the start of that day.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SuggestedVaccinationChinaDataFactory implements SuggestedVaccinationDataFactory {

    /**
     * The result order matches the literal below, with month counts rising from 0 to 24 down the
     * list. Throws NullPointerException when no primary baby or birth date is available.
     */
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
        // new DateTime(Date) applies the default zone, and withTimeAtStartOfDay then drops the
        // clock time, so 08:15 on the birth day becomes 00:00 of that day.
        birthDate = new DateTime(birthDate).withTimeAtStartOfDay().toDate();

        // DTwP appears at 3, 4, 5 and 18 months and OPV at 2, 3 and 4 months. Each dose is a
        // separate entry that shares its code with the other doses of the same vaccine.
        return Arrays.asList(

                SuggestedVaccinationData.atBirth(birthDate, "Bacille Calmette-Guerin", "BCG"),
                SuggestedVaccinationData.atBirth(birthDate, "Hepatitis B", "HepB"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 1,"HepB"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 2, "OPV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis", 3, "DTwP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 3, "OPV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis", 4, "DTwP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 4, "OPV"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis", 5, "DTwP"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis B", 6, "HepB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Meningococcal A", 6, "MenA"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Japanese encephalitis", 8, "JapEnc"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles and rubella", 8, "MR"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A", 18, "HepA"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis", 18, "DTwP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles mumps and rubella", 18, "MMR"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Japanese encephalitis", 24, "JapEnc" )
        );
    }
}
