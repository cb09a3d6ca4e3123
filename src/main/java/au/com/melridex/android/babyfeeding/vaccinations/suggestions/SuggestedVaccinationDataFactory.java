/*
 * Supplies one country's list of suggested vaccinations from an Android Context.
 */
package au.com.melridex.android.babyfeeding.vaccinations.suggestions;

import android.content.Context;

import java.util.List;

public interface SuggestedVaccinationDataFactory {

	List<SuggestedVaccinationData> getAll(Context context);
	
}
