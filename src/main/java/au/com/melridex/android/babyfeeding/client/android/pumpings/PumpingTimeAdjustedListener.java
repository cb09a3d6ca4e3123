/*
 * Moves the latest pumping record to a newly chosen start time. It flags the main pumpings timer
 * for reload, changes the latest record's pumping time, saves the record, and then passes the
 * update through the state synchronizer.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.UpdateMainPumpingsTimerService;
import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeAdjustedListener;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;

import java.util.Date;

public class PumpingTimeAdjustedListener implements TimeAdjustedListener {

    private final PumpingsService pumpingsService;
    private final PumpingsStateSynchronizer pumpingsStateSynchronizer;

    public PumpingTimeAdjustedListener(Context context) {
        pumpingsService = new PumpingsService(context);
        pumpingsStateSynchronizer = new PumpingsStateSynchronizer(context);
    }

    @Override
    public void onComplete(Date newStartTime) {
        UpdateMainPumpingsTimerService.markReloadRequired();

        // Assumes a latest record exists; a null result would throw here when its time is set.
        PumpingRecord latest = pumpingsService.getLatest();
        latest.setPumpingTime(newStartTime);

        pumpingsService.update(latest);
        pumpingsStateSynchronizer.synchronizeUpdate(latest);
    }
}
