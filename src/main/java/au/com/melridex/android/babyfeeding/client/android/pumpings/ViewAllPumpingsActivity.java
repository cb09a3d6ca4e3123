/*
 * Lists every pumping record under a banner, with group header rows inserted among the records.
 * onCreate builds the list and adapter once. onResume reapplies the skin and reloads all records
 * on a worker thread, then switches to the UI thread to rebuild the adapter's contents. Reloading
 * on each resume makes the list reflect records that changed while the screen was hidden.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ViewAllPumpingsActivity extends OneScreenDeepActivity {

    private ListView histories;
    private PumpingsService pumpingsService;
    private PumpingsListViewAdapter pumpingsListViewAdapter;

    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all_pumpings);
        setupBanner(getResources().getText(R.string.viewAllPumpingsActivity_title).toString());

        // Created here but applied in onResume, so the skin is reapplied each time the screen
        // returns to the foreground.
        skinConfigurator = new SkinConfigurator(this);

        histories = (ListView) findViewById(R.view_all_excretions.histories);
        pumpingsService = new PumpingsService(this);

        pumpingsListViewAdapter = new PumpingsListViewAdapter(this);
        histories.setAdapter(pumpingsListViewAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        skinConfigurator.configure();

        new Thread() {
            @Override
            public void run() {
                final List<PumpingRecord> pumpingRecords = pumpingsService.getAll();
                // Adapter and view changes must happen on the UI thread, so only the service read
                // stays on the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.heading1).setVisibility(View.GONE);
                        // Clearing first stops the records from being appended again on every
                        // resume.
                        pumpingsListViewAdapter.clear();
                        GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(ViewAllPumpingsActivity.this);
                        for (PumpingRecord pumpingRecord : pumpingRecords) {

                            // When the factory yields a header for this record, the header is
                            // added just before the record. A null result means no header row.
                            View groupHeaderView = groupHeaderViewFactory.createHeaderViewFor(pumpingRecord);
                            if (groupHeaderView != null) {
                                pumpingsListViewAdapter.addSeparatorItem(groupHeaderView);
                            }

                            pumpingsListViewAdapter.addItem(pumpingRecord);
                        }
                        // Sends one change notification after the whole rebuild rather than one
                        // per item.
                        pumpingsListViewAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }


}
