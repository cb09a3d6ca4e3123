/*
 * Background loop that repeatedly asks LargePumpingsTimerActivity to refresh the pumping in
 * progress, pausing with ThreadUtil.sleepFor(10) between refreshes. stopGracefully clears the
 * flag, so the loop ends after its current pass. Because run sets the flag to true on entry,
 * stopping only takes effect once run has started.
 */
package au.com.melridex.android.babyfeeding.client.android.pumpings;

import au.com.melridex.android.babyfeeding.utilities.ThreadUtil;

public class UpdatePumpingTimerThread extends Thread {

    private boolean running;

    private final LargePumpingsTimerActivity largePumpingsTimerActivity;

    public UpdatePumpingTimerThread(LargePumpingsTimerActivity largePumpingsTimerActivity) {
        this.largePumpingsTimerActivity = largePumpingsTimerActivity;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            largePumpingsTimerActivity.refreshPumpingInProgress();
            ThreadUtil.sleepFor(10);
        }
    }

    public void stopGracefully() {
        running = false;
    }
}
