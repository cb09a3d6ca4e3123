/*
 * Turns one pumping record into a timeline tick for a given date, or returns null when nothing
 * should be drawn. The colour comes from the pumping side: LEFT and RIGHT each have their own
 * colour, and every other side uses the both colour. A timed record becomes a span in seconds from
 * the start of the day, clipped at 0 or 86400 when the session crosses midnight. An untimed record
 * becomes a single point at its start time. createFromPreviousDay draws only the part of a timed
 * session from the previous day that runs into this date. Every returned tick gets 0.6 of the
 * height and full alpha.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayPumpingRecord;

import java.util.Date;

import org.joda.time.DateTime;

public class TickTypePumpingFactory extends AbstractTickTypeFactory<TodayPumpingRecord> implements TickTypeFactory<TodayPumpingRecord> {
	
	/**
	 * Passed to every tick as its ordering value; the sleep factory uses 100 instead.
	 */
	public static final int ORDER = 90;
	public static final float PERCENTAGE_OF_HEIGHT = 0.6f;
	public static final float PERCENTAGE_OF_ALPHA = 1.0f;

	@Override
	public TodayTimelineTick create(Date onTheDate, TodayPumpingRecord todayRecord, TickColorConfigurator tickColorConfigurator) {
		
		Date startTime = todayRecord.getRecord().getStartTime();
        int startTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(startTime);

		int color = 0;
		switch (todayRecord.getRecord().getPumpingSide()) {
            case LEFT:
                color = tickColorConfigurator.pumping_left();
                break;
            case RIGHT:
                color = tickColorConfigurator.pumping_right();
                break;
            default:
                color = tickColorConfigurator.pumping_both();
        }
		
		TodayTimelineTick todayTimelineTick;
		
		// Untimed records skip the range check and are always drawn at their start time.
		if (todayRecord.getRecord().isUsesTimer()) {
			
			boolean isValidRange = isRangeWithinGivenDate(onTheDate, startTime, todayRecord.getRecord().getEndTimeSafely());

            // A null return means no tick for this date, so callers must handle it.
            if (!isValidRange) {
				return null;
			}
			
			todayTimelineTick = createTickWithTimer(onTheDate, todayRecord, startTimeFromStartOfTheDayInSeconds, startTime, color);
		} else {
			// Start and end are the same second and hasDuration is false, so the tick is a single
			// point.
			todayTimelineTick = new TodayTimelineTick(color, startTimeFromStartOfTheDayInSeconds, startTimeFromStartOfTheDayInSeconds, false, ORDER);
		}

        todayTimelineTick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
        todayTimelineTick.setPercentageOfAlpha(PERCENTAGE_OF_ALPHA);

        return todayTimelineTick;
	}

	private TodayTimelineTick createTickWithTimer(Date onTheDate, TodayPumpingRecord todayRecord,
			int startTimeFromStartOfTheDayInSeconds, Date startTime, int color) {
		
		DateTime dateTime = new DateTime(onTheDate);
		Date startOfDay = dateTime.withTimeAtStartOfDay().toDate();
		long startOfDayTime = startOfDay.getTime();
        TodayTimelineTick tick;

		Date endTime = todayRecord.getRecord().getEndTimeSafely();
		int endTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(endTime);

		// An end earlier in the day than the start means the session crossed midnight, for example
		// start 23:30 (84600) and end 00:30 (1800).
		if (endTimeFromStartOfTheDayInSeconds < startTimeFromStartOfTheDayInSeconds) {
			
			// Started before this day's midnight, so only the part from 0 to its end is drawn.
			if (startTime.getTime() < startOfDayTime) {
                tick = new TodayTimelineTick(color, 0, endTimeFromStartOfTheDayInSeconds, true, ORDER);
			} else {
				// 86400 seconds is the end of the day, so a session starting at 23:30 on this date
				// is drawn from 84600 to 86400.
				endTimeFromStartOfTheDayInSeconds = 86400;
                tick = new TodayTimelineTick(color, startTimeFromStartOfTheDayInSeconds, endTimeFromStartOfTheDayInSeconds, true, ORDER);
			}
		} else {
			tick = new TodayTimelineTick(color, startTimeFromStartOfTheDayInSeconds, endTimeFromStartOfTheDayInSeconds, true, ORDER);
		}

		return tick;
	}
	
	@Override
	public TodayTimelineTick createFromPreviousDay(Date onTheDate, TodayPumpingRecord previousDayRecord, TickColorConfigurator tickColorConfigurator) {
		if (previousDayRecord.getRecord().isUsesTimer()) {
			Date startTime = previousDayRecord.getRecord().getStartTime();
            Date endTime = previousDayRecord.getRecord().getEndTimeSafely();

            boolean isValidRange = isRangeWithinGivenDate(onTheDate, startTime, endTime);

            if (isValidRange) {

				int endTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(endTime);
				// Always true here, because this branch is only reached for timed records.
				boolean hasDuration = previousDayRecord.getRecord().isUsesTimer();

				// An end of exactly 0, at midnight, leaves nothing on this date to draw, so null
				// is returned.
				if (endTimeFromStartOfTheDayInSeconds > 0) {

                    int color = 0;
                    switch (previousDayRecord.getRecord().getPumpingSide()) {
                        case LEFT:
                            color = tickColorConfigurator.pumping_left();
                            break;
                        case RIGHT:
                            color = tickColorConfigurator.pumping_right();
                            break;
                        default:
                            color = tickColorConfigurator.pumping_both();
                    }

					TodayTimelineTick tick = new TodayTimelineTick(color, 0, endTimeFromStartOfTheDayInSeconds, hasDuration, ORDER);
                    tick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
                    tick.setPercentageOfAlpha(PERCENTAGE_OF_ALPHA);

                    return tick;

				}
			}
		}

		return null;
	}


}
