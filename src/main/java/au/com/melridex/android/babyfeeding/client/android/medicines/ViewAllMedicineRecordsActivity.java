/*
 * Shows every medication record in a list, with group header rows inserted between records.
 * onCreate sets the layout and banner and attaches an empty adapter. Each onResume reapplies the
 * skin and reloads all records on a background thread. It then rebuilds the adapter on the UI
 * thread.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecord;
import au.com.melridex.android.babyfeeding.medicines.MedicationRecordsService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ViewAllMedicineRecordsActivity extends OneScreenDeepActivity {

    private ListView histories;

    private SkinConfigurator skinConfigurator;

    private MedicationRecordsService service;

    private MedicationRecordsListViewAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_all_medicine_records);

        setupBanner(getString(R.string.view_all_medicine_records_title));

        skinConfigurator = new SkinConfigurator(this);
        histories = (ListView)findViewById(R.view_all_medicines.histories);

        service = new MedicationRecordsService(this);
        listViewAdapter = new MedicationRecordsListViewAdapter(this);

        histories.setAdapter(listViewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        skinConfigurator.configure();

        new Thread() {
            @Override
            public void run() {
                // The no-argument getAll is used rather than the capped variant, so the whole
                // history is loaded.
                final List<MedicationRecord> records = service.getAll();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.heading1).setVisibility(View.GONE);

                        // Cleared first, because onResume runs on every return to the screen and
                        // would otherwise append the same records again.
                        listViewAdapter.clear();

                        GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(ViewAllMedicineRecordsActivity.this);

                        for (MedicationRecord medicationRecord : records) {
                            // The factory returns a header only where a new group starts, and null
                            // otherwise. For records A, B, C where only A and C start groups, the
                            // adapter gets header, A, B, header, C.
                            View headerView = groupHeaderViewFactory.createHeaderViewFor(medicationRecord);

                            if (headerView != null) {
                                listViewAdapter.addSeparatorItem(headerView);
                            }

                            listViewAdapter.addItem(medicationRecord);
                        }

                        // A single notify after the whole rebuild refreshes the list once rather
                        // than per item.
                        listViewAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }
}
