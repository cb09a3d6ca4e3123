/*
 * Builds duration ticks for feeding records, and subclasses choose only the colour. A record is
 * first checked against the day, then its start and end are turned into seconds from their own
 * midnights, and a range that crosses midnight is cut to the part on the given day. A separate
 * previous-day path draws only the portion after midnight.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.today.TodayRecord;

import java.util.Date;

import org.joda.time.DateTime;

public abstract class AbstractTickTypeFeedFactory<T extends TodayRecord>
        extends AbstractTickTypeFactory<T>
        implements TickTypeFactory<T> {

    /**
     * Every feed tick spans time and uses order 10, so it sorts before general notes (80) and
     * point ticks (999).
     */
    private static final boolean HAS_DURATION = true;
    private static final int ORDER = 10;

    protected abstract int getTickColor(TickColorConfigurator tickColorConfigurator, FeedingType feedingType);

    protected TodayTimelineTick create(Date onTheDate, FeedingHistory feedingHistory, TickColorConfigurator tickColorConfigurator) {
        TodayTimelineTick timelineTick = null;
        Date startTime = feedingHistory.getStartTime();
        Date endTime = feedingHistory.getEndTime();

        if (isRangeWithinGivenDate(onTheDate, startTime, endTime)) {
            long millisAtStartOfOnTheDay = new DateTime(onTheDate).withTimeAtStartOfDay().toDate().getTime();
            int startTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(startTime);
            int endTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(endTime);
            int tickColor = getTickColor(tickColorConfigurator, feedingHistory.getFeedingType());
            // An end earlier than the start means the record crosses midnight, because each time
            // is measured from its own day. If the record began before this day, the tick runs
            // from 0 to the end; otherwise it runs from the start to 86400, the end of the day.
            // For example, 22:30 to 01:15 seen on its start day gives 81000 to 86400.
            if (endTimeFromStartOfTheDayInSeconds < startTimeFromStartOfTheDayInSeconds) {
                if (startTime.getTime() < millisAtStartOfOnTheDay) {
                    timelineTick = new TodayTimelineTick(tickColor, 0, endTimeFromStartOfTheDayInSeconds, HAS_DURATION, ORDER);
                } else {
                    timelineTick = new TodayTimelineTick(tickColor, startTimeFromStartOfTheDayInSeconds, 86400, HAS_DURATION, ORDER);
                }
            } else {
                timelineTick = new TodayTimelineTick(tickColor, startTimeFromStartOfTheDayInSeconds, endTimeFromStartOfTheDayInSeconds, HAS_DURATION, ORDER);
            }
        }

        return timelineTick;
    }

    protected TodayTimelineTick createFromPreviousDay(Date onTheDate, FeedingHistory previousDayRecord, TickColorConfigurator tickColorConfigurator) {
        TodayTimelineTick timelineTick = null;
        Date startTime = previousDayRecord.getStartTime();
        Date endTime = previousDayRecord.getEndTime();

        if (isRangeWithinGivenDate(onTheDate, startTime, endTime)) {
            int endTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(endTime);

            // An end of 0 means the record stopped exactly at midnight, so nothing falls on this
            // day and no tick is made.
            if(endTimeFromStartOfTheDayInSeconds > 0) {
                int tickColor = getTickColor(tickColorConfigurator, previousDayRecord.getFeedingType());
                timelineTick = new TodayTimelineTick(tickColor, 0, endTimeFromStartOfTheDayInSeconds, HAS_DURATION, ORDER);
            }
        }

        return timelineTick;
    }

}
