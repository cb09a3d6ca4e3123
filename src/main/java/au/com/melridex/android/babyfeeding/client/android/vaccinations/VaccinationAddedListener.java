/*
 * Callback interface that passes a single Vaccination to its onEvent handler.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;

public interface VaccinationAddedListener {

	public void onEvent(Vaccination vaccination);
	
}
