/*
 * Immutable pair of a timestamp and a duration in milliseconds. The duration is also given in
 * whole minutes, truncated, so 90,000 ms reads as 1 minute.
 */
package au.com.melridex.android.babyfeeding.reporting;

public class ReportIntervalRecord {

    private final long timestamp;

    private final long durationInMilliseconds;

    public ReportIntervalRecord(long timestamp, long durationInMilliseconds) {
        this.timestamp = timestamp;
        this.durationInMilliseconds = durationInMilliseconds;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDurationInMilliseconds() {
        return durationInMilliseconds;
    }

    public long getDurationInMinutes() {
        return getDurationInMilliseconds() / 1000 / 60;
    }

}
