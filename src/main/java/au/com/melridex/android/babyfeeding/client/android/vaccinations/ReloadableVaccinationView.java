/*
 * Lets row actions ask their hosting screen to reload its vaccination list.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

public interface ReloadableVaccinationView {

	public void reloadHistory();

}
