/*
 * Screen listing every stored temperature record with group header rows between them. onCreate
 * inflates the layout, banner and adapter once; each onResume reapplies the skin, loads all
 * records on a background thread and then rebuilds the adapter's contents on the UI thread.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ViewAllTemperatureActivity extends OneScreenDeepActivity {

	private ListView histories;
	private TemperatureRecordsService temperatureRecordsService;
	private TemperatureListViewAdapter temperatureListViewAdapter;
	private SkinConfigurator skinConfigurator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_all_temperature);
		setupBanner(getResources().getText(R.string.viewAllTemperatureActivity_title).toString());
		
		this.skinConfigurator = new SkinConfigurator(this);
		histories = (ListView) findViewById(R.view_all_excretions.histories);
		temperatureRecordsService = new TemperatureRecordsService(this);
		
		temperatureListViewAdapter = new TemperatureListViewAdapter(this);
		histories.setAdapter(temperatureListViewAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		skinConfigurator.configure();
		
		// Records are read off the UI thread; only the adapter and view changes are posted back
		// through runOnUiThread.
		new Thread() {
			public void run() {
				final List<TemperatureRecord> temperatureRecords = temperatureRecordsService.getAll();
				
				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.heading1).setVisibility(View.GONE);
						// Clearing first keeps repeated resumes from appending the same records
						// again.
						temperatureListViewAdapter.clear();
						
						GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(ViewAllTemperatureActivity.this);
						
						for (TemperatureRecord temperatureRecord : temperatureRecords) {
							// A header row is inserted only when the factory returns a view for
							// this record.
							View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(temperatureRecord);
							if (groupHeaderView != null) {
								temperatureListViewAdapter.addSeparatorItem(groupHeaderView);
							}
							temperatureListViewAdapter.addItem(temperatureRecord);
						}
						// One notification after the whole rebuild rather than one per added item.
						temperatureListViewAdapter.notifyDataSetChanged();
					}
				});
			};
		}.start();
	}
}
