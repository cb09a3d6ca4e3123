/*
 * Repeatedly calls refreshFeedInProgress on the large feed timer activity, pausing with
 * ThreadUtil.sleepFor(10) between calls, until stopGracefully clears the running flag.
 */
package au.com.melridex.android.babyfeeding.client.android;

import au.com.melridex.android.babyfeeding.utilities.ThreadUtil;

public class UpdateLargeFeedTimerThread extends Thread {

    private final LargeFeedTimerActivity largeFeedTimerActivity;
    private boolean running;

    public UpdateLargeFeedTimerThread(LargeFeedTimerActivity largeFeedTimerActivity) {
        this.largeFeedTimerActivity = largeFeedTimerActivity;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            largeFeedTimerActivity.refreshFeedInProgress();
            ThreadUtil.sleepFor(10);
        }
    }

    /**
     * The loop ends at its next check, after the current refresh and sleep finish; the thread is
     * not interrupted.
     */
    public void stopGracefully() {
        running = false;
    }

}
