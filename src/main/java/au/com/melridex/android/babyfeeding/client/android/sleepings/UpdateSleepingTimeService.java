/*
 * Background loop that, every 200 ms, hands the latest Sleeping to the main sleeping screen while
 * one is registered in ApplicationContext. Its running flag and cached sleep are static, shared
 * with callers of stop and clearLatest. The loop runs until stop clears the flag, which onDestroy
 * also does.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.app.IntentService;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

public class UpdateSleepingTimeService extends IntentService {

    /**
     * Static so other classes, such as StopSleepManager, can end the loop without a service
     * instance.
     */
    private static boolean started = false;
    private SleepingsRegistry sleepingsRegistry;
    /**
     * Loaded from the registry once, then reused on every pass until clearLatest or stop sets it
     * back to null.
     */
    private static Sleeping latest;

    public UpdateSleepingTimeService() {
        super("UpdateSleepingTimeService");
        sleepingsRegistry = new SleepingsRegistry(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        started = true;
        try {
            while (started) {
                // The null check and the call happen under the shared lock, so code that swaps
                // mainSleeepingsActivity under the same lock cannot change it in between.
                synchronized (ApplicationContext.MAIN_SLEEP_TIMER_ACTIVITY_LOCK) {
                    if (ApplicationContext.mainSleeepingsActivity != null) {
                        ApplicationContext.mainSleeepingsActivity.refreshInProgress(fetchLatest());
                    }
                }
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            // Wrapped because onHandleIntent cannot throw the checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes the next pass reload the sleep from the registry instead of the cached copy.
     */
    public static void clearLatest() {
        latest = null;
    }

    private Sleeping fetchLatest() {
        if (latest == null) {
            latest = sleepingsRegistry.getLatest();
        }

        return latest;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    public static void stop() {
        started = false;
        latest = null;
    }

    public static boolean isStarted() {
        return started;
    }

}
