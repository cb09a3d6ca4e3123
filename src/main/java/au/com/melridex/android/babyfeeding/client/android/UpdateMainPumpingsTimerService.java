/*
 * Refreshes the main pumpings screen's history every 250 ms while the latest pumping record is in
 * progress. onHandleIntent fetches the latest record once, then loops under
 * MAIN_PUMPINGS_TIMER_ACTIVITY_LOCK, fetching it again only when markReloadRequired has raised the
 * static flag, and hands an empty list plus the record to the registered activity's
 * refreshHistory. Polling stops when onDestroy clears started or no activity is registered.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.IntentService;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;

import java.util.ArrayList;
import java.util.List;

public class UpdateMainPumpingsTimerService extends IntentService {

    public static boolean started = false;
    public static boolean latestReloadRequired = false;

    public UpdateMainPumpingsTimerService() {
        super("UpdateMainPumpingsTimerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        started = true;
        try {
            PumpingsService pumpingsService = new PumpingsService(this);

            PumpingRecord latest = pumpingsService.getLatest();
            List<PumpingRecord> pumpingRecords = new ArrayList<PumpingRecord>();

            // No record, or a record that is not in progress, means no polling at all.
            if (latest != null && latest.isInProgress()) {
                while (started) {
                    synchronized (ApplicationContext.MAIN_PUMPINGS_TIMER_ACTIVITY_LOCK) {
                        // Checking and resetting the flag under the lock markReloadRequired uses
                        // keeps a reload request from being dropped between the two steps.
                        if (latestReloadRequired) {
                            latest = pumpingsService.getLatest();
                            latestReloadRequired = false;
                        }
                        if (ApplicationContext.mainPumpingsActivity != null) {
                            ApplicationContext.mainPumpingsActivity.refreshHistory(pumpingRecords, latest);
                        }
                        else {
                            // The service stops polling here, though started stays true until
                            // onDestroy.
                            return;
                        }
                    }
                    // The sleep is outside the lock so other code needing it is not blocked for
                    // the whole interval.
                    Thread.sleep(250);
                }
            }

        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void markReloadRequired() {
        synchronized (ApplicationContext.MAIN_PUMPINGS_TIMER_ACTIVITY_LOCK) {
            latestReloadRequired = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        started = false;
    }

}
