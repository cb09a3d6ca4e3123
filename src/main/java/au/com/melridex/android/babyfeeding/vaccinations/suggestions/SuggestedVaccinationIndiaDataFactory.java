/*
 * Builds the Indian suggested vaccination list from the primary baby's date of birth, truncated to
 * local midnight. Three entries fall on the birth day itself. Twelve are offset in days (6, 10 and
 * 14, four each), and eight in months (9, 16, 18 and 24). All go through SuggestedVaccinationData
 * factories, and blank lines in the list separate these groups.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SuggestedVaccinationIndiaDataFactory implements SuggestedVaccinationDataFactory {

	/**
	 * A new BabyRegistryImpl is made on each call, so each call reads the birth date stored at
	 * that moment and recomputes every date.
	 */
	public List<SuggestedVaccinationData> getAll(Context context) {
		final BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
		Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
		DateTime startOfBirthDate = new DateTime(birthDate).withTimeAtStartOfDay();
		birthDate = startOfBirthDate.toDate();
		
		return Arrays.asList(
                SuggestedVaccinationData.atBirth(birthDate, "Bacille Calmette-Guerin", "BCG"),
                SuggestedVaccinationData.atBirth(birthDate, "Oral polio", "OPV"),
                SuggestedVaccinationData.atBirth(birthDate, "Hepatitis B", "HepB"),
				SuggestedVaccinationData.withDaysFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis", 6, "DTwP"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis, Hib and HepB", 6, "DTwPHibHep"),
				SuggestedVaccinationData.withDaysFromBirth(birthDate, "Oral polio", 6, "OPV"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Hepatitis B", 6, "HepB"),

                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Oral polio", 10, "OPV"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis", 10, "DTwP"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Hepatitis B", 10, "HepB"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis, Hib and HepB", 10, "DTwPHibHep"),

                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis", 14, "DTwP"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Hepatitis B", 14, "HepB"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Oral polio", 14, "OPV"),
                SuggestedVaccinationData.withDaysFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis, Hib and HepB", 14, "DTwPHibHep"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Vitamin A supplementation", 9, "VitaminA"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles", 9, "Measles"),

				SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with whole cell pertussis", 16, "DTwP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Japanese encephalitis", 16, "JapEnc"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 16, "OPV"),
				SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles", 16, "Measles"),

				SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Vitamin A supplementation", 18, "VitaminA"),
				SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Vitamin A supplementation", 24, "VitaminA")
		);
	}
	
}
