/*
 * Makes general-note ticks with the same midnight clipping as the feed factories, but takes the
 * colour from the note's category and the duration flag from whether the note used a timer. Every
 * tick it returns gets a reduced height fraction and order 80. Previous-day notes show only the
 * part after midnight.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayGeneralNotesRecord;

import java.util.Date;

import org.joda.time.DateTime;

public class TickTypeGeneralNoteFactory extends AbstractTickTypeFactory<TodayGeneralNotesRecord> implements TickTypeFactory<TodayGeneralNotesRecord> {

    /**
     * Order 80 places notes after feed ticks (10) and before point ticks (999) in the sorted list.
     */
    public static final int ORDER = 80;
    /**
     * Fraction passed to setPercentageOfHeight on every tick made here.
     */
    public static final float PERCENTAGE_OF_HEIGHT = 0.85f;

    public TodayTimelineTick create(Date onTheDate, TodayGeneralNotesRecord todayRecord, TickColorConfigurator tickColorConfigurator) {
        TodayTimelineTick timelineTick = null;
        Date startTime = todayRecord.getRecord().getStartTime();
        Date endTime = todayRecord.getRecord().getEndTime();

        if (isRangeWithinGivenDate(onTheDate, startTime, endTime)) {
            long millisAtStartOfOnTheDay = new DateTime(onTheDate).withTimeAtStartOfDay().toDate().getTime();
            int startTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(startTime);
            int endTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(endTime);
            int tickColor = tickColorConfigurator.category(todayRecord.getRecord().getCategory());
            // The flag follows the note's timer setting; the start and end below are used either
            // way.
            boolean hasDuration = todayRecord.getRecord().isUsesTimer();

            // As with feeds, an end before the start means midnight was crossed. A note begun the
            // day before runs from 0 to its end, and one begun on this day runs from its start to
            // 86400. For example, 23:00 to 00:30 seen from the second day gives 0 to 1800.
            if (endTimeFromStartOfTheDayInSeconds < startTimeFromStartOfTheDayInSeconds) {
                if (startTime.getTime() < millisAtStartOfOnTheDay) {
                    timelineTick = new TodayTimelineTick(tickColor, 0, endTimeFromStartOfTheDayInSeconds, hasDuration, ORDER);
                    timelineTick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
                } else {
                    timelineTick = new TodayTimelineTick(tickColor, startTimeFromStartOfTheDayInSeconds, 86400, hasDuration, ORDER);
                    timelineTick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
                }
            } else {
                timelineTick = new TodayTimelineTick(tickColor, startTimeFromStartOfTheDayInSeconds, endTimeFromStartOfTheDayInSeconds, hasDuration, ORDER);
                timelineTick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
            }
        }

        return timelineTick;
    }

    public TodayTimelineTick createFromPreviousDay(Date onTheDate, TodayGeneralNotesRecord previousDayRecord, TickColorConfigurator tickColorConfigurator) {
        TodayTimelineTick timelineTick = null;
        Date startTime = previousDayRecord.getRecord().getStartTime();
        Date endTime = previousDayRecord.getRecord().getEndTime();

        if (isRangeWithinGivenDate(onTheDate, startTime, endTime)) {
            int endTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(endTime);
            boolean hasDuration = previousDayRecord.getRecord().isUsesTimer();

            // A note ending exactly at midnight has an end of 0 and leaves no tick.
            if (endTimeFromStartOfTheDayInSeconds > 0) {
                int tickColor = tickColorConfigurator.category(previousDayRecord.getRecord().getCategory());
                timelineTick = new TodayTimelineTick(tickColor, 0, endTimeFromStartOfTheDayInSeconds, hasDuration, ORDER);
                timelineTick.setPercentageOfHeight(PERCENTAGE_OF_HEIGHT);
            }
        }

        return timelineTick;
    }

}
