/*
 * Tags a time range as the day window or the night window.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

public enum DailySleepTimeRangeType {
	DAY,
	NIGHT
}
