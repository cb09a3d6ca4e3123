/*
 * A background loop that repeatedly asks the timer activity to refresh its in-progress notes,
 * pausing through the sleep utility between refreshes, until stopGracefully clears the running
 * flag.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import au.com.melridex.android.babyfeeding.utilities.ThreadUtil;

public class UpdateGeneralNotesTimerThread extends Thread {

    private final LargeGeneralNotesTimerActivity largeGeneralNotesTimerActivity;
    private boolean running = false;

    public UpdateGeneralNotesTimerThread(LargeGeneralNotesTimerActivity largeGeneralNotesTimerActivity) {
        this.largeGeneralNotesTimerActivity = largeGeneralNotesTimerActivity;
    }

    @Override
    public void run() {
        // The flag is set at the start of run, so calling stopGracefully before the thread starts
        // has no lasting effect.
        running = true;
        while(running) {
            largeGeneralNotesTimerActivity.refreshGeneralNotesInProgress();
            ThreadUtil.sleepFor(10);
        }
    }

    /**
     * The loop exits only after its current refresh and sleep finish.
     */
    public void stopGracefully() {
        running = false;
    }
}
