/*
 * Loads every vaccination from VaccinationService and hands the list to
 * MainVaccinationActivity.refreshHistory. run executes on this worker thread, not the UI thread,
 * so refreshHistory is called off the UI thread, and any view changes it makes must be posted back
 * to the UI thread. The thread is meant to be started with start(); calling run directly would do
 * the load on the caller's thread.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;

import java.util.List;

public class RefreshMainVaccinationsHistoryThread extends Thread {


	private final MainVaccinationActivity activity;
	private VaccinationService vaccinationService;
	private ApplicationPropertiesRegistry registry;

	public RefreshMainVaccinationsHistoryThread(MainVaccinationActivity activity) {
		this.activity = activity;
		vaccinationService = new VaccinationService(activity);
		registry = new ApplicationPropertiesRegistryImpl(activity);
	}

	@Override
	public void run() {
		List<Vaccination> vaccinations = vaccinationService.getAll();
		activity.refreshHistory(vaccinations);
	}

}
