/*
 * Clears the static started flag of UpdateMainActivityFeedTimerService on click. This lets a later
 * start click launch the service again.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.UpdateMainActivityFeedTimerService;

public class StopUpdateTimerServiceListener implements View.OnClickListener {

    public StopUpdateTimerServiceListener() {
    }

    @Override
    public void onClick(View v) {
        UpdateMainActivityFeedTimerService.started = false;
    }
}
