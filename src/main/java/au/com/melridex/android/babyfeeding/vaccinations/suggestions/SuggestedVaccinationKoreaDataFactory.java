/*
 * Builds the list of suggested vaccinations for the Korea schedule, all anchored to the primary
 * baby's date of birth. The birth date is read through a registry built from the supplied Context
 * and cut back to the start of its day. That one value is then handed to every entry factory, so
 * all 14 suggestions share the same base instant. Nothing is cached: each call reads the registry
 * again and returns a new list.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.atBirth;
import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.withDaysFromBirth;
import static au.com.melridex.android.babyfeeding.vaccinations.suggestions.SuggestedVaccinationData.withMonthsFromBirth;

/**
 * Holds no state, so one instance can be reused and each call to getAll reflects whichever baby is
 * primary at that moment.
 */
public class SuggestedVaccinationKoreaDataFactory implements SuggestedVaccinationDataFactory {
    @Override
    public List<SuggestedVaccinationData> getAll(Context context) {
        BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);

        // Joda's withTimeAtStartOfDay works in the default time zone, so a birth recorded at 14:35
        // becomes 00:00 of that local day, and offsets then land on day boundaries instead of
        // carrying the time of birth.
        Date dateOfBirthWithoutTimeInformation = new DateTime(babyRegistry.getPrimary().getBabyDateOfBirth().toDate()).withTimeAtStartOfDay().toDate();

        // Arrays.asList keeps the order written here and returns a fixed-size list: callers may
        // replace elements, but add or remove throws UnsupportedOperationException.
        return Arrays.asList(
                atBirth(dateOfBirthWithoutTimeInformation, "Hepatitis B", "HepB"),
                atBirth(dateOfBirthWithoutTimeInformation, "Bacille Calmette-Guerin", "BCG"),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and tetanus toxoid with whole cell pertussis and HepB", 6, "DTwPHep"),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Oral polio", 6,"OPV"),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and tetanus toxoid with whole cell pertussis and HepB", 10, "DTwPHep"),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Oral polio", 10, "OPV"),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Oral polio", 14, "OPV"),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Diphtheria and tetanus toxoid with whole cell pertussis and HepB", 14, "DTwPHep"),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Measles", 36, "Measles"),
                withDaysFromBirth(dateOfBirthWithoutTimeInformation, "Measles", 60, "Measles"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Tetanus toxoid", 3, "TT"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Tetanus toxoid", 4, "TT"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Vitamin A supplementation", 6, "VitaminA"),
                withMonthsFromBirth(dateOfBirthWithoutTimeInformation, "Vitamin A supplementation", 12, "VitaminA")
        );
    }
}
