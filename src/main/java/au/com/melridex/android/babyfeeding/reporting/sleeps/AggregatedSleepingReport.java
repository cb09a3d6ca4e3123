/*
 * Holds fixed totals for a set of sleeps over a reporting period and turns them into display
 * values. These are a whole-number percentage of the period slept, and hours-plus-minutes splits
 * of the total and of the longest sleep. Both splits truncate milliseconds to whole minutes first.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

public class AggregatedSleepingReport {

	private final int count;
	private final long millisecondsSlept;
	private final long reportingPeriodInMilliseconds;
	private final long longestSleepInMilliseconds;
	
	public AggregatedSleepingReport(int count, long millisecondsSlept, long reportingPeriodInMilliseconds, long longestSleepInMilliseconds) {
		this.count = count;
		this.millisecondsSlept = millisecondsSlept;
		this.reportingPeriodInMilliseconds = reportingPeriodInMilliseconds;
		this.longestSleepInMilliseconds = longestSleepInMilliseconds;
	}
	
	public int getCount() {
		return count;
	}
	
	public String getPercentSleptString() {
		// Truncates rather than rounds: 9 hours slept in a 24-hour period gives 37.5, shown as
		// "37". A zero period gives Infinity or NaN, which the int cast turns into
		// Integer.MAX_VALUE or 0.
		int percentOfTimeSlept = (int)((double)millisecondsSlept / (double)reportingPeriodInMilliseconds * 100.0);
		return String.valueOf(percentOfTimeSlept);
	}
	
	public Long getTimeSleptInHours() {
		return getTotalHours(millisecondsSlept);
	}
	
	public Long getTimeSleptInMinutesOfTheHour() {
		return getTotalMinutesInHour(millisecondsSlept);
	}
	
	public Long getLongestSleepInHours() {
		return getTotalHours(longestSleepInMilliseconds);
	}
	
	public Long getLongestSleepInMinutesOfTheHour() {
		return getTotalMinutesInHour(longestSleepInMilliseconds);
	}
	
	private Long getTotalHours(long durationInMilliseconds) {
		long hours = getDurationInMinutes(durationInMilliseconds) / 60;
		return hours;
	}
	
	private Long getTotalMinutesInHour(long durationInMilliseconds) {
		long minutes = getDurationInMinutes(durationInMilliseconds);
		// Remainder after whole hours: 5,430,000 ms is 90 whole minutes, so 1 hour and 30 minutes.
		long minutesInHour = minutes - (getTotalHours(durationInMilliseconds)*60);
		return minutesInHour;
	}
	
	private Long getDurationInMinutes(long durationInMilliseconds) {
		long minutes = durationInMilliseconds/1000/60;
		return minutes;
	}
	
}
