/*
 * Starts the sleeping time update service on click, unless the service already reports itself as
 * started.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings.listeners;

import android.content.Intent;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.UpdateSleepingTimeService;

public class StartUpdateSleepingTimerServiceListener implements View.OnClickListener {

    private final MainSleeepingsActivity activity;

    public StartUpdateSleepingTimerServiceListener(MainSleeepingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When the service's static started flag is set, the click does nothing.
        if (!UpdateSleepingTimeService.isStarted()) {
            new Thread() {
                @Override
                public void run() {
                    // The Intent names the service class explicitly, and startService is called
                    // from the new thread rather than from the click handler.
                    activity.startService(new Intent(activity,
                            UpdateSleepingTimeService.class));
                }
            }.start();
        }
    }

}
