/*
 * Polls ApplicationContext.mainActivity every 250 ms on the IntentService worker thread, calling
 * refreshFeedInProgress while the static started flag is true. onHandleIntent sets the flag and
 * loops; onDestroy clears it, which ends the loop at its next check.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.IntentService;
import android.content.Intent;

public class UpdateMainActivityFeedTimerService extends IntentService {

    public static boolean started = false;

    public UpdateMainActivityFeedTimerService() {
        super("UpdateMainActivityFeedTimerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        started = true;
        try {
            while (started) {
                // A missing activity is skipped rather than ending the loop, so polling continues
                // until started is cleared.
                if (ApplicationContext.mainActivity != null) {
                    ApplicationContext.mainActivity.refreshFeedInProgress();
                }
                Thread.sleep(250);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        started = false;
    }

}
