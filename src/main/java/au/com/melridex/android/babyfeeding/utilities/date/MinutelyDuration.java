package au.com.melridex.android.babyfeeding.utilities.date;

/**
 * A length of time split into whole minutes and the seconds left within the minute, for example
 * 125000 ms gives 2 minutes and 5 seconds. Hours are not split off, so 75 minutes stay 75.
 */
public class MinutelyDuration {

    private static final long ONE_SECOND = 1000L;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;

    private final long durationInMilliseconds;

    public MinutelyDuration(long durationInMilliseconds) {
        this.durationInMilliseconds = durationInMilliseconds;
    }

    public int getMinutes() {
        // Integer division drops the partial minute, so 119999 ms gives 1. A negative duration
        // truncates toward zero, so -90000 ms gives -1.
        return (int) (durationInMilliseconds / ONE_MINUTE);
    }

    /**
     * Seconds left over after the whole minutes, from 0 to 59.
     */
    public int getSeconds() {
        return (int) ((durationInMilliseconds % ONE_MINUTE) / ONE_SECOND);
    }

    public long getDurationInMilliseconds() {
        return durationInMilliseconds;
    }
}
