/*
 * Screen listing every diaper record. onCreate wires the list to an ExcretionsListViewAdapter.
 * Each onResume reloads all records on a background thread and then rebuilds the adapter on the UI
 * thread. Group headers from GroupHeaderViewFactory are inserted as separators between the
 * records.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ViewAllExcretionActivity extends OneScreenDeepActivity {
	
	private ListView histories;
	private ExcretionService excretionService;
	private ExcretionsListViewAdapter excretionsListViewAdapter;
	private SkinConfigurator skinConfigurator;
	ExcretionsStateSynchronizer excretionsStateSynchronizer;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all_excretions);
        
        setupBanner(getResources().getText(R.string.viewAllExcretionsActivity_title).toString());
        
        skinConfigurator = new SkinConfigurator(this);
        
        histories = (ListView) findViewById(R.view_all_excretions.histories);
        
    	excretionService = new ExcretionService(this);
    	
    	excretionsListViewAdapter = new ExcretionsListViewAdapter(this);
    	histories.setAdapter(excretionsListViewAdapter);
    	
    	excretionsStateSynchronizer = new ExcretionsStateSynchronizer(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
        
        // The reload happens on every resume, so records added or changed on other screens appear
        // when the user returns here.
        Thread thread = new Thread() {
        	
        	public void run() {
        		// Unlike the main screen's refresh, no item limit is passed, so the full history
        		// is fetched.
        		final List<Excretion> excretions = excretionService.getAll();
        		
        		ViewAllExcretionActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						findViewById(R.id.heading1).setVisibility(View.GONE);
						
						// The adapter is cleared first so that repeated resumes do not append
						// duplicate rows.
						excretionsListViewAdapter.clear();
						
						GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(ViewAllExcretionActivity.this);
						
						for (Excretion excretion : excretions) {
							// A null header means no separator row goes before this record.
							View headerView = groupHeaderViewFactory.createHeaderViewFor(excretion);
							if (headerView != null) {
								excretionsListViewAdapter.addSeparatorItem(headerView);
							}
							excretionsListViewAdapter.addItem(excretion);
						}
						
						// Notifying once, after the whole rebuild, redraws the list a single time.
						excretionsListViewAdapter.notifyDataSetChanged();
					}
				});
        	}
		};
		thread.start();
    }
    
}
