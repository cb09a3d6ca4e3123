/*
 * Ends all running pumpings from a widget action and brings the rest of the app in line. Stored
 * pumpings are stopped first, then the open activity is refreshed, widgets are synchronised,
 * StopPumpingsManager is stopped and any large timer screen is closed. A toast is posted last
 * through the inherited handler.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings;

import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.pumpings.StopPumpingsManager;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;

public class StopPumpingsWidgetSupportService extends AbstractWidgetSupportService {

    public StopPumpingsWidgetSupportService() {
        super("StopPumpingsWidgetSupportService");
    }

    @Override
    protected void doLicensedWork(final Intent intent) {
        final PumpingsService pumpingsService = new PumpingsService(this);
        pumpingsService.stopAll();

        final AbstractApplicationActivity currentActivity = ApplicationContext.currentActivity;
        // No activity need be in the foreground when a widget is tapped, so the static reference
        // is checked before refreshing.
        if (currentActivity != null) {
            currentActivity.fullRefreshSafely();
        }

        final WidgetStateSynchronizer widgetStateSynchronizer = new WidgetStateSynchronizer(this);
        widgetStateSynchronizer.synchronizePumpingsEnd();

        final StopPumpingsManager stopManager = new StopPumpingsManager(this);
        stopManager.stop();

        if (ApplicationContext.largePumpingsTimerActivity != null) {
            ApplicationContext.largePumpingsTimerActivity.finish();
            // Cleared after finish so the static field no longer points at a finished activity and
            // a later stop skips it.
            ApplicationContext.largePumpingsTimerActivity = null;
        }

        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(StopPumpingsWidgetSupportService.this, "The latest Pumping has just been completed.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
