/*
 * Ends the current sleep on click by delegating to a StopSleepManager created once in the
 * constructor. The stored context is kept, but the click itself uses only the manager.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings.listeners;

import android.content.Context;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.sleepings.StopSleepManager;

public class StopSleepingServiceListener implements View.OnClickListener {

    private final Context activity;
    private StopSleepManager stopSleepManager;

    public StopSleepingServiceListener(Context activity) {
        this.activity = activity;
        stopSleepManager = new StopSleepManager(activity);
    }

    @Override
    public void onClick(View view) {
        stopSleepManager.stopSleep();
    }
}
