/*
 * Accumulates one day's sleeps, keeping total milliseconds, a count and the longest single sleep,
 * and reports them as a percentage of the day and as hour and minute figures. getMilliseconds
 * clamps the stored total to between 0 and 24 hours. The accurate and minute getters read the
 * field directly, so they see a clamped value only after such a read.
 */
package au.com.melridex.android.babyfeeding.reporting.sleeps;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Date;

public class DailySleepingReport {

	private static final int ONE_DAY = 86400000;
	private static final int ONE_HOUR = 3600000;
	private static final int ONE_MINUTE = 60000;
	private static final int ONE_SECOND = 1000;
	
	private final Date day;
	private long milliseconds;
	private long count;
	private long longestSleepInMilliseconds;
	
	public DailySleepingReport(Date day) {
		this.day = day;
		this.milliseconds = 0;
		this.longestSleepInMilliseconds = 0;
		this.count = 0;
	}
	
	public long getCount() {
		return count;
	}
	
	/**
	 * Each call counts as one sleep, and the longest is replaced only by a strictly larger value.
	 */
	public DailySleepingReport addMilliseconds(long millis) {
		this.milliseconds += millis;
		if (millis > longestSleepInMilliseconds) {
			this.longestSleepInMilliseconds = millis;
		}
		this.count += 1;
		return this;
	}

	public Date getDay() {
		return day;
	}

	public BigDecimal getPercentageOfDay() {
		BigDecimal millisSlept = new BigDecimal(getMilliseconds());
		// Divides to ten decimals before scaling: 32,400,000 ms (9 hours) gives 0.375, then 37.50.
		BigDecimal decimalPercentage = millisSlept.divide(new BigDecimal(ONE_DAY), 10, BigDecimal.ROUND_HALF_UP);
		BigDecimal rounded = decimalPercentage.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
		return rounded;
	}
	
	public long getMilliseconds() {
		if (milliseconds > ONE_DAY) {
			milliseconds = ONE_DAY;
		}
		if (milliseconds < 0) {
			milliseconds = 0;
		}
		return milliseconds;
	}
	
	public BigDecimal getHoursAccurately() {
		float hours = (float)milliseconds / (float)ONE_HOUR;
		// Keeps two significant digits, so 5,400,000 ms gives 1.5 hours, while 10.5 hours rounds
		// to 11.
		return new BigDecimal(hours, new MathContext(2, RoundingMode.HALF_UP));
	}
	
	public BigDecimal getMinutesAccurately() {
		float hours = (float)milliseconds / (float)ONE_MINUTE;
		// Two significant digits again, so 125 minutes becomes 1.3E+2.
		return new BigDecimal(hours, new MathContext(2, RoundingMode.HALF_UP));
	}
	
	public int getHoursSlept() {
		int minutes = getMinutesSlept();
		int hours = minutes / 60;
		if (hours > 24) {
			hours = 24;
		}
		return hours;
	}
	
	public int getMinutesInHourSlept() {
		int hours = getHoursSlept();
		int hourMinutes = hours * 60;
		int minutes = getMinutesSlept();
		int minutesInHour = minutes - hourMinutes;
		// Only a negative total can push this below zero, since the hours truncate toward zero; it
		// is reported as 0.
		if (minutesInHour < 0) {
			minutesInHour = 0;
		}
		return minutesInHour;
	}
	
	public int getMinutesSlept() {
		return (int)(milliseconds / ONE_MINUTE);
	}
	
	public int getLongestHoursSlept() {
		int minutes = getLongestMinutesSlept();
		int hours = minutes / 60;
		if (hours > 24) {
			hours = 24;
		}
		return hours;
	}
	
	public int getLongestMinutesInHourSlept() {
		int hours = getLongestHoursSlept();
		int hourMinutes = hours * 60;
		int minutes = getLongestMinutesSlept();
		int minutesInHour = minutes - hourMinutes;
		if (minutesInHour < 0) {
			minutesInHour = 0;
		}
		return minutesInHour;
	}
	
	public int getLongestMinutesSlept() {
		return (int)(longestSleepInMilliseconds / ONE_MINUTE);
	}
	
}
