/*
 * Holds one excretion reminder: a database id, a repeat flag, an hour and minute, and the
 * excretion trigger type it applies to. TimeOfDayExcretionNotificationTriggerDao builds these from
 * stored rows and writes them back. getTime turns the stored hour and minute into a Date on the
 * current day.
 */
package au.com.melridex.android.babyfeeding.notifications.timeofday.excretions;

import au.com.melridex.android.babyfeeding.notifications.excretions.ExcretionsTimeOfDayTriggerType;
import au.com.melridex.android.babyfeeding.notifications.timeofday.feeding.TimeOfDayNotification;

import java.util.Date;

import org.joda.time.DateTime;

public class TimeOfDayExcretionNotification implements TimeOfDayNotification {
	
	/**
	 * Null until the reminder comes from a stored row; the no-argument constructor leaves it null,
	 * and the DAO's save neither reads nor sets it.
	 */
	private Long id;
	
	private int hourInTwentyFourHourFormat;
	
	private int minuteInHour;
	
	private boolean repeating;
	
	private ExcretionsTimeOfDayTriggerType type;
	
	public TimeOfDayExcretionNotification() {
		this(null, false, 0, 0, ExcretionsTimeOfDayTriggerType.ANY);
	}

	public TimeOfDayExcretionNotification(Long id, boolean repeating, int hourInTwentyFourHourFormat, int minuteInHour, ExcretionsTimeOfDayTriggerType type) {
		this.id = id;
		this.repeating = repeating;
		this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
		this.minuteInHour = minuteInHour;
		this.type = type;
	}

	public ExcretionsTimeOfDayTriggerType getType() {
		return type;
	}

	public void setType(ExcretionsTimeOfDayTriggerType type) {
		this.type = type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isRepeating() {
		return repeating;
	}

	public void setRepeating(boolean repeating) {
		this.repeating = repeating;
	}

	/**
	 * Starts from the current moment and replaces only the hour and minute, so seconds and
	 * milliseconds carry over and the result may already be past; Joda throws for an hour outside
	 * 0-23 or a minute outside 0-59.
	 */
	public Date getTime() {
		DateTime dateTime = new DateTime().withHourOfDay(hourInTwentyFourHourFormat).withMinuteOfHour(minuteInHour);
		final Date date = dateTime.toDate();
		return date;
	}

	public int getHourInTwentyFourHourFormat() {
		return hourInTwentyFourHourFormat;
	}

	public void setHourInTwentyFourHourFormat(int hourInTwentyFourHourFormat) {
		this.hourInTwentyFourHourFormat = hourInTwentyFourHourFormat;
	}

	public int getMinuteInHour() {
		return minuteInHour;
	}

	public void setMinuteInHour(int minuteInHour) {
		this.minuteInHour = minuteInHour;
	}
}
