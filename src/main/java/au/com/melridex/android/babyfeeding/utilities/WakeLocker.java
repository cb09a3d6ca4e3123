package au.com.melridex.android.babyfeeding.utilities;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the device awake while a receiver or service does its work. The lock is tagged with the
 * owner's class name; release lets it go and may be called even when it was never acquired.
 */
public class WakeLocker {

    private final Class<?> owner;
    private PowerManager.WakeLock wakeLock;

    public WakeLocker(Class<?> owner) {
        this.owner = owner;
    }

    /**
     * Turns the screen on as well, so an alarm's notification is seen.
     */
    @SuppressWarnings("deprecation")
    public void acquireWithScreenOn(Context context) {
        // FULL_WAKE_LOCK is deprecated, hence the suppression; ACQUIRE_CAUSES_WAKEUP has no effect
        // on a partial lock.
        acquire(context, PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
    }

    /**
     * Keeps only the CPU running; the screen stays as it is.
     */
    public void acquireWithScreenOff(Context context) {
        acquire(context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    public void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Cleared so that a second release does nothing.
        wakeLock = null;
    }

    private void acquire(Context context, int levelAndFlags) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each acquire makes a new lock and overwrites the field, so release before acquiring
        // again or the earlier lock stays held.
        wakeLock = powerManager.newWakeLock(levelAndFlags, owner.getName());
        // No timeout: the lock is held until release.
        wakeLock.acquire();
    }
}
