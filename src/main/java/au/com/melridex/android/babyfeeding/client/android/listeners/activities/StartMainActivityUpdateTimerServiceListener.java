/*
 * Starts UpdateMainActivityFeedTimerService on a new thread when a click arrives and the service's
 * static started flag is false.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.UpdateMainActivityFeedTimerService;

public class StartMainActivityUpdateTimerServiceListener implements View.OnClickListener {

    private final Context activity;

    public StartMainActivityUpdateTimerServiceListener(Context activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is checked on the clicking thread before any thread is made.
        // StopUpdateTimerServiceListener sets it back to false.
        if (UpdateMainActivityFeedTimerService.started == false) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    activity.startService(new Intent(activity, UpdateMainActivityFeedTimerService.class));
                }
            };
            thread.start();
        }
    }
}
