/*
 * Counts down on its own thread until a sync throttle period ends, pushing the remaining time to a
 * SmartTimerView about every 250 ms. When the deadline passes, it calls initializeThrottling on
 * the activity's UI thread and stops. stopGracefully ends it sooner. Nothing runs until the caller
 * starts the thread.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncIntervalSelectionRegistry;
import au.com.melridex.android.babyfeeding.utilities.smarttimer.SmartTimerView;

class SyncManagementThrottledCounter extends Thread {

    private final long timeOfThrottleRemovalInMillis;
    private SyncManagementActivity activity;
    private SmartTimerView throttledCounter;
    private boolean running;

    public SyncManagementThrottledCounter(SyncManagementActivity activity, SmartTimerView throttledCounter, long lastSyncFinishedTimeInMillis) {
        CheckSyncIntervalSelectionRegistry checkSyncIntervalSelectionRegistry = new CheckSyncIntervalSelectionRegistry(activity);
        long durationBetweenThrottledSyncs = checkSyncIntervalSelectionRegistry.getDurationBetweenThrottledSyncs();

        this.activity = activity;
        this.throttledCounter = throttledCounter;
        this.running = true;
        // The deadline is the last finish time plus the registry duration: 10,000 + 60,000 gives
        // 70,000 ms.
        this.timeOfThrottleRemovalInMillis = lastSyncFinishedTimeInMillis + durationBetweenThrottledSyncs;
    }

    /**
     * Only clears the flag; the loop sees it on its next pass, so one more timer update can still
     * follow within about 250 ms.
     */
    public void stopGracefully() {
        this.running = false;
    }

    @Override
    public void run() {
        while (running) {
            // At 69,900 ms this is 100, which is sent to the timer; at 70,000 or later it is zero
            // or less, and the throttle branch runs.
            final long durationInMillis = timeOfThrottleRemovalInMillis - System.currentTimeMillis();

            if (durationInMillis <= 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.initializeThrottling();
                    }
                });

                running = false;
                break;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    throttledCounter.setTimer(durationInMillis);
                }
            });

            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
