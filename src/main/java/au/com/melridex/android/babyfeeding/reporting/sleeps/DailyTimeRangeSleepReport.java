/*
 * Holds one calendar day's sleep split into a day bucket and a night bucket. Each bucket is capped
 * at twelve hours (43,200,000 ms) by DailySleepTimeRangeData.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

import java.util.Date;

public class DailyTimeRangeSleepReport {

	protected static final int HALF_DAY = 12 * 60 * 60 * 1000;	
	private static final int ONE_HOUR = 3600000;
	private static final int ONE_MINUTE = 60000;
	private static final int ONE_SECOND = 1000;
	
	private final Date day;
	private final DailySleepTimeRangeData dayData;
	private final DailySleepTimeRangeData nightData;
	
	public DailyTimeRangeSleepReport(Date day) {
		this.day = day;
		this.dayData = new DailySleepTimeRangeData(DailySleepTimeRangeType.DAY, HALF_DAY);
		this.nightData = new DailySleepTimeRangeData(DailySleepTimeRangeType.NIGHT, HALF_DAY);
	}
	
	public Date getDay() {
		return day;
	}
	
	public DailySleepTimeRangeData getDayData() {
		return dayData;
	}
	
	public DailySleepTimeRangeData getNightData() {
		return nightData;
	}

	public boolean isEmpty() {
		// Compares the capped totals, so a day is empty only when both buckets read zero.
		return (dayData.getDurationSleptInMilliseconds() == 0L && nightData.getDurationSleptInMilliseconds() == 0L);
	}
}
