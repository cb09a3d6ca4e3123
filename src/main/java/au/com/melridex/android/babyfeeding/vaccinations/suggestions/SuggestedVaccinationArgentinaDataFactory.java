/*
 * Builds a fixed list of suggested vaccination entries, all anchored to the primary baby's birth
 * date. getAll reads that date through a new BabyRegistryImpl and moves it to the start of its
 * day. It then passes the date, a name, an offset and a short code for each entry to the
 * SuggestedVaccinationData factory methods.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SuggestedVaccinationArgentinaDataFactory implements SuggestedVaccinationDataFactory {

    /**
     * Needs a primary baby with a date of birth. If getPrimary() or getBabyDateOfBirth() returned
     * null, the chained calls would throw NullPointerException before any entry is built.
     */
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
        Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
        // new DateTime(Date) uses the default time zone, and withTimeAtStartOfDay then drops the
        // clock time, so a birth at 21:30 becomes 00:00 of that same day before any offset is
        // applied.
        birthDate = new DateTime(birthDate).withTimeAtStartOfDay().toDate();

        return Arrays.asList(
                SuggestedVaccinationData.atBirth(birthDate,"BCG","BCG" ),
                SuggestedVaccinationData.atBirth(birthDate,"Hepatitis B","HB" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Neumococo Conjugada", 2, "Neumococo Conjugada" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pentavalente", 2, "DTP-HB-Hib" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Sabin OPV", 2, "Sabin OPV" ),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Neumococo Conjugada", 4, "Neumococo Conjugada" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pentavalente", 4, "DTP-HB-Hib" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Sabin OPV", 4, "Sabin OPV" ),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pentavalente", 6, "DTP-HB-Hib" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Sabin OPV", 6, "Sabin OPV" ),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Neumococo Conjugada", 12, "Neumococo Conjugada" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Tripal Viral SRP", 12, "Tripal Viral SRP" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Hepatitis A", 12, "HA" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Fiebre Amarilla", 12, "FA" ),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Cuadruple DTP-Hib", 18, "DTP-Hib" ),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Sabin OPV", 18, "Sabin OPV" )
        );
    }

}
