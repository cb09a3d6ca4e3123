/*
 * Accumulates sleep time for one time range and caps it at that range's length, so awake time is
 * whatever is left of the range.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

public class DailySleepTimeRangeData {

	private final DailySleepTimeRangeType timeRangeType;
	private final long maxDurationInMilliseconds;
	private long durationSleptInMilliseconds;
	
	public DailySleepTimeRangeData(DailySleepTimeRangeType type, long maxDurationInMilliseconds) {
		this.timeRangeType = type;
		this.maxDurationInMilliseconds = maxDurationInMilliseconds;
		this.durationSleptInMilliseconds = 0;
	}
	
	public DailySleepTimeRangeType getTimeRangeType() {
		return timeRangeType;
	}
	
	public DailySleepTimeRangeData addSleepMilliseconds(long sleepMilliseconds) {
		this.durationSleptInMilliseconds += sleepMilliseconds;
		return this;
	}
	
	public long getDurationSleptInMilliseconds() {
		// The cap is applied on read and written back, so any total over the range length reads as
		// exactly that length and awake time as zero.
		if (durationSleptInMilliseconds > maxDurationInMilliseconds) {
			durationSleptInMilliseconds = maxDurationInMilliseconds;
		}
		return durationSleptInMilliseconds;
	}
	
	public long getDurationAwakeInMilliseconds() {
		long slept = getDurationSleptInMilliseconds();
		long awake = maxDurationInMilliseconds - slept;
		return awake;
	}
	
	public int getDurationInMinutes() {
		long minutes = getDurationSleptInMilliseconds()/1000/60;
		return (int)minutes;
	}
	
}
