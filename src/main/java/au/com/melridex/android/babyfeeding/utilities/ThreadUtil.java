package au.com.melridex.android.babyfeeding.utilities;

/**
 * Pauses for the timer and animation threads.
 */
public class ThreadUtil {

    /**
     * Sleeps for the given milliseconds. An interrupt ends the sleep early and is not passed on.
     */
    public static void sleepFor(long milliseconds) {
        try {
            // A negative value makes Thread.sleep throw IllegalArgumentException.
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // The callers loop on their own flags, so waking early does no harm.
        }
    }
}
