/*
 * Opens RecordPumpingsActivity preset for the right side when its widget action reaches this
 * service; the start is posted to the inherited handler, and the incoming intent is not read.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.pumpings.RecordPumpingsActivity;
import au.com.melridex.android.babyfeeding.pumping.PumpingSide;

public class RecordRightPumpingWidgetService extends AbstractWidgetSupportService {

    public RecordRightPumpingWidgetService() {
        super("RecordRightPumpingWidgetService");
    }

    @Override
    protected void doLicensedWork(final Intent intent) {
        handler.post(new Runnable() {
            public void run() {
                final Intent intent = new Intent(RecordRightPumpingWidgetService.this, RecordPumpingsActivity.class);
                // Uses the same extra key as the other record services, with PumpingSide.RIGHT as
                // the value.
                intent.putExtra("KEY_PUMPING_SIDE_TYPE", PumpingSide.RIGHT);
                // Needed because the activity is started from a service, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RecordRightPumpingWidgetService.this.startActivity(intent);
            }
        });
    }
}
