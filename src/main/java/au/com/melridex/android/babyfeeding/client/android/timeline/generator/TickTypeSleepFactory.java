/*
 * Turns a sleep record into a duration tick in the sleep colour, or returns null when
 * isRangeWithinGivenDate rejects it for the date. As with pumping, a span whose end falls earlier
 * in the day than its start is clipped. If the sleep began before this date's start, the tick runs
 * from 0 to its end; otherwise it runs from its start to 86400. createFromPreviousDay covers the
 * tail of a sleep from the previous day, from 0 to its end. Ticks take 0.3 of the height, and no
 * alpha is set here.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodaySleepRecord;

import java.util.Date;

import org.joda.time.DateTime;

public class TickTypeSleepFactory extends AbstractTickTypeFactory<TodaySleepRecord> implements TickTypeFactory<TodaySleepRecord> {

	public static final boolean HAS_DURATION = true;
	public static final int ORDER = 100;
	public static final float PERCENTAGE_OF_HEIGHT = 0.3f;

	@Override
	public TodayTimelineTick create(Date onTheDate, TodaySleepRecord todayRecord, TickColorConfigurator tickColorConfigurator) {
		Date startTime = todayRecord.getRecord().getStartTime();
		Date endTime = todayRecord.getRecord().getEndTime();
		
		boolean isValidRange = isRangeWithinGivenDate(onTheDate, startTime, endTime);
		
		if (!isValidRange) {
			return null;
		}
		
		// Start of the given date in Joda's default time zone, used to tell whether the sleep
		// began on an earlier day.
		DateTime dateTime = new DateTime(onTheDate);
		Date startOfDay = dateTime.withTimeAtStartOfDay().toDate();
		long startOfDayTime = startOfDay.getTime();
		
		int startTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(startTime);
		int endTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(endTime);
		TodayTimelineTick tick;
		
		if (endTimeFromStartOfTheDayInSeconds < startTimeFromStartOfTheDayInSeconds) {
			
			// Example: a sleep from 21:00 yesterday to 06:00 today gives a tick from 0 to 21600 on
			// this date.
			if (startTime.getTime() < startOfDayTime) {
				tick = new TodayTimelineTick(tickColorConfigurator.sleep(), 0, endTimeFromStartOfTheDayInSeconds, HAS_DURATION, ORDER);
				tick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
			} else {
				tick = new TodayTimelineTick(tickColorConfigurator.sleep(), startTimeFromStartOfTheDayInSeconds, 86400, HAS_DURATION, ORDER);
				tick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
			}
		} else {
			tick = new TodayTimelineTick(tickColorConfigurator.sleep(), startTimeFromStartOfTheDayInSeconds, endTimeFromStartOfTheDayInSeconds, HAS_DURATION, ORDER);
			tick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
		}
		
		return tick;
	}

	@Override
	public TodayTimelineTick createFromPreviousDay(Date onTheDate, TodaySleepRecord previousDayRecord, TickColorConfigurator tickColorConfigurator) {
		Date startTime = previousDayRecord.getRecord().getStartTime();
		Date endTime = previousDayRecord.getRecord().getEndTime();

		boolean isValidRange = isRangeWithinGivenDate(onTheDate, startTime, endTime);

		if (!isValidRange) {
			return null;
		}

		int endTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(endTime);
		TodayTimelineTick tick = null;

		// An end at exactly midnight gives nothing to draw, so the method returns null.
		if (endTimeFromStartOfTheDayInSeconds > 0) {
			tick = new TodayTimelineTick(tickColorConfigurator.sleep(), 0, endTimeFromStartOfTheDayInSeconds, HAS_DURATION, ORDER);
			tick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
		}
		return tick;
	}

}
