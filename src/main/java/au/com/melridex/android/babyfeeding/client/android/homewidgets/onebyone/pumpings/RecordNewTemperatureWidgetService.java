/*
 * Opens RecordNewTemperatureActivity when its widget action reaches this service; the start is
 * posted to the inherited handler, and the incoming intent is not read.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings;

import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.temperature.RecordNewTemperatureActivity;

public class RecordNewTemperatureWidgetService extends AbstractWidgetSupportService {

    public RecordNewTemperatureWidgetService() {
        super("RecordNewTemperatureWidgetService");
    }

    @Override
    protected void doLicensedWork(final Intent intent) {
        handler.post(new Runnable() {
            public void run() {
                final Intent intent = new Intent(RecordNewTemperatureWidgetService.this, RecordNewTemperatureActivity.class);
                // Needed because the activity is started from a service, not from an activity, and
                // no extras are passed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RecordNewTemperatureWidgetService.this.startActivity(intent);
            }
        });
    }
}
