/*
 * Builds the Japanese suggested vaccination list from the primary baby's date of birth, truncated
 * to local midnight. All 19 entries use withMonthsFromBirth with offsets from 2 to 18 months, so
 * none falls on the birth day. Each date carries the current hour and minute, set by
 * SuggestedVaccinationData.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SuggestedVaccinationJapanDataFactory implements SuggestedVaccinationDataFactory {

	/**
	 * Each call makes a new BabyRegistryImpl and recomputes every date. The list therefore follows
	 * the birth date stored at that moment.
	 */
	public List<SuggestedVaccinationData> getAll(Context context) {
		final BabyRegistryImpl babyRegistry = new BabyRegistryImpl(context);
		Date birthDate = babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
		DateTime startOfBirthDate = new DateTime(birthDate).withTimeAtStartOfDay();
		birthDate = startOfBirthDate.toDate();
		
		// Arguments run date, note, months, then name. The month groups run 2, 3, 4, 5, 6, 12, 18,
		// and order within a group has no effect on the dates. A birth on day 31 plus 1 month
		// lands on day 28 or 29 when the target month is February.
		return Arrays.asList(
				SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 2, "HIB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 2, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 3, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 3, "HIB"),
				SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 3, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis" ,4, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 4, "HIB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 4, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 5, "DTaP"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 6, "DTaP"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "OPV", 6, "Oral polio"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Bacille Calmette-Guerin", 6, "BCG"),

                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Pneumococcal conjugate", 12, "Pneumo Conj"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles", 12, "Measles"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Measles and rubella", 12, "MR"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Rubella", 12, "Rubella"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Oral polio", 12, "OPV"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Haemophilus influenzae type b", 12, "HIB"),
                SuggestedVaccinationData.withMonthsFromBirth(birthDate, "Diphtheria and tetanus toxoid with acellular pertussis", 18, "DTaP")
		);
	}
	
}
