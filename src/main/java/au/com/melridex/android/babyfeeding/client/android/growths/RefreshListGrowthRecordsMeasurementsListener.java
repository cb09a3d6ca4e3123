/*
 * On each event, a new background thread reloads all growth records, hands them to the list
 * activity, synchronizes the baby profile for the home widgets, and then asks the UI thread to
 * reinitialize the baby details.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.growth.GrowthRecord;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;

import java.util.List;

public class RefreshListGrowthRecordsMeasurementsListener implements GeneralListener {

    private final ListGrowthRecordsActivity activity;

    private GrowthsService growthsService;

    private WidgetStateSynchronizer widgetStateSynchronizer;

    public RefreshListGrowthRecordsMeasurementsListener(ListGrowthRecordsActivity activity) {
        this.activity = activity;
        this.growthsService = new GrowthsService(activity);
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
    }

    @Override
    public void onEvent() {
        execute();
    }

    public void execute() {
        // A new thread starts on every call; nothing here serializes calls, so two quick events
        // can run side by side.
        Thread thread = new Thread() {
            @Override
            public void run() {
                List<GrowthRecord> growthRecords = growthsService.getAll();
                // refreshHistory is called from this background thread, not the UI thread.
                activity.refreshHistory(growthRecords);
                widgetStateSynchronizer.synchronizeBabyProfile();

                // initializeBabyDetails is posted to the UI thread and runs only after the reload
                // and widget synchronization have finished.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.initializeBabyDetails();
                    }
                });
            }
        };
        thread.start();
    }
}
