/*
 * Draws solid feeds by handing the wrapped record to AbstractTickTypeFeedFactory for both today
 * and previous-day ticks, and only supplies the colour.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodaySolidFeedRecord;

import java.util.Date;

public class TickTypeSolidsFactory extends AbstractTickTypeFeedFactory<TodaySolidFeedRecord> implements TickTypeFactory<TodaySolidFeedRecord> {

    @Override
	public TodayTimelineTick create(Date onTheDate, TodaySolidFeedRecord todayRecord, TickColorConfigurator tickColorConfigurator) {
		// Unwraps the today record, since the base factory works on the inner record.
		return super.create(onTheDate, todayRecord.getRecord(), tickColorConfigurator);
	}

    @Override
    public TodayTimelineTick createFromPreviousDay(Date onTheDate, TodaySolidFeedRecord previousDayRecord, TickColorConfigurator tickColorConfigurator) {
        return super.createFromPreviousDay(onTheDate, previousDayRecord.getRecord(), tickColorConfigurator);
    }

	/**
	 * The feeding type is ignored, so every solid feed tick gets the feed_solid colour.
	 */
	@Override
	protected int getTickColor(TickColorConfigurator tickColorConfigurator, FeedingType feedingType) {
        return tickColorConfigurator.feed_solid();
    }

}
