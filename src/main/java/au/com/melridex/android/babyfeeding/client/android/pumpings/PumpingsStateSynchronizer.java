/*
 * Gives pumping add, delete, delete-all and update events one entry point each. Every method
 * ignores its argument and calls PumpingAlarmSynchronizer.reSync with the stored context, so any
 * change to pumping records triggers the same full alarm resync.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.notifications.pumpings.PumpingAlarmSynchronizer;
import au.com.melridex.android.babyfeeding.pumping.PumpingRecord;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;

public class PumpingsStateSynchronizer {

    private Context context;

    public PumpingsStateSynchronizer(Context context) {
        this.context = context;
    }

    public void synchronizeAdd(PumpingSide pumpingSide) {
        PumpingAlarmSynchronizer.reSync(context);
    }

    public void synchronizeDelete(PumpingRecord pumpingRecord) {
        PumpingAlarmSynchronizer.reSync(context);
    }

    public void synchronizeDeleteAll() {
        PumpingAlarmSynchronizer.reSync(context);
    }

    public void synchronizeUpdate(PumpingRecord pumpingRecord) {
        PumpingAlarmSynchronizer.reSync(context);
    }

}
