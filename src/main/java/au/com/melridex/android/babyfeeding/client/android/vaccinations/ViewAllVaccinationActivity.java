/*
 * Shows every vaccination in a list, with header separators between groups. onCreate sets the
 * layout, banner and adapter and reads the primary baby's birth date once. onResume reapplies the
 * skin and calls reloadHistory, which is also the callback that rows use after a change. Reloading
 * reads from the service on a worker thread and rebuilds the adapter on the UI thread.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.VaccinationsListViewAdapter;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

public class ViewAllVaccinationActivity extends OneScreenDeepActivity implements ReloadableVaccinationView {

	private SkinConfigurator skinConfigurator;

	private ListView histories;

	private VaccinationService vaccinationService;

	private VaccinationsListViewAdapter vaccinationsListViewAdapter;

	private Date babyBirthDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_all_vaccinations);
		super.setupBanner(getResources().getText(R.string.viewAllVaccinationActivity_header).toString());

		skinConfigurator = new SkinConfigurator(this);

		histories = (ListView) findViewById(R.view_all_vaccinations.histories);
		vaccinationService = new VaccinationService(this);

		vaccinationsListViewAdapter = new VaccinationsListViewAdapter(this, this);
		histories.setAdapter(vaccinationsListViewAdapter);
		babyBirthDate = super.babyRegistry.getPrimary().getBabyDateOfBirth().toDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning from the edit screen shows fresh data.
		skinConfigurator.configure();

		reloadHistory();
	}

	@Override
	public void reloadHistory() {
		new Thread() {
			public void run() {
				// The service read runs off the UI thread. Only the view changes are posted back
				// with runOnUiThread, since Android views may only be touched on the UI thread.
				final List<Vaccination> vaccinations = vaccinationService.getAll();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						findViewById(R.id.heading1).setVisibility(View.GONE);
						// Clearing before the rebuild keeps entries from repeating across reloads.
						vaccinationsListViewAdapter.clear();
						// A new header factory is created on each reload and given the birth date
						// read in onCreate.
						GroupVaccinationHeaderViewFactory groupHeaderViewFactory = new GroupVaccinationHeaderViewFactory(ViewAllVaccinationActivity.this, babyBirthDate);
						for (Vaccination vaccination : vaccinations) {
							View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(vaccination);
							// A separator is added only when the factory returns a view; null
							// means this vaccination is listed with no header before it.
							if (groupHeaderView != null) {
								vaccinationsListViewAdapter.addSeparatorItem(groupHeaderView);
							}
							vaccinationsListViewAdapter.addItem(vaccination);
						}
						// The adapter is notified once, after every item has been added.
						vaccinationsListViewAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
	
}
