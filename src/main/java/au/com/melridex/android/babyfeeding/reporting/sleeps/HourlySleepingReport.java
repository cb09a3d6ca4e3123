/*
 * Pairs a MinutelyDuration with the hour it belongs to, but only the duration has an accessor in
 * this class.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

import au.com.melridex.android.babyfeeding.utilities.date.MinutelyDuration;

import java.util.Date;

public class HourlySleepingReport {

	private final MinutelyDuration minutelyDuration;
	private final Date hour;
	
	public HourlySleepingReport(MinutelyDuration minutelyDuration, Date hour) {
		this.minutelyDuration = minutelyDuration;
		this.hour = hour;
	}
	
	public MinutelyDuration getMinutelyDuration() {
		return minutelyDuration;
	}
	
}
