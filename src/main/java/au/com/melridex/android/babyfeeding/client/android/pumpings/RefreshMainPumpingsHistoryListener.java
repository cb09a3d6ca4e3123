/*
 * Reloads the pumping history shown on MainPumpingsActivity. Each execute starts a new worker
 * thread that fetches the recent records, capped by the registry's maximum number of recent items,
 * plus the latest record, and passes both to activity.refreshHistory. The service and registry are
 * built once in the constructor from the activity and are reused by every refresh.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

public class RefreshMainPumpingsHistoryListener implements GeneralListener {

    private final MainPumpingsActivity activity;

    private PumpingsService pumpingsService;

    private ApplicationPropertiesRegistry registry;

    public RefreshMainPumpingsHistoryListener(MainPumpingsActivity activity) {
        this.activity = activity;
        pumpingsService = new PumpingsService(activity);
        registry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public void onEvent() {
        // Lets this class be used wherever a GeneralListener is expected, running the same
        // refresh.
        execute();
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                List<PumpingRecord> pumpingRecords = pumpingsService.getAll(registry.getMaxNumberOfRecentItems());
                PumpingRecord latest = pumpingsService.getLatest();
                activity.refreshHistory(pumpingRecords, latest);
            }
        }.start();
    }

}
