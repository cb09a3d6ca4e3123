/*
 * Makes bottle-feed ticks by unwrapping each record to its feeding history and handing it to the
 * shared feed logic, which handles day clipping and the previous-day portion.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayBottleFeedRecord;

import java.util.Date;

public class TickTypeBottleFactory extends AbstractTickTypeFeedFactory<TodayBottleFeedRecord> implements TickTypeFactory<TodayBottleFeedRecord> {

    /**
     * getRecord supplies the FeedingHistory whose start and end times drive the tick.
     */
    public TodayTimelineTick create(Date onTheDate, TodayBottleFeedRecord todayRecord, TickColorConfigurator tickColorConfigurator) {
        return super.create(onTheDate, todayRecord.getRecord(), tickColorConfigurator);
    }

    @Override
    public TodayTimelineTick createFromPreviousDay(Date onTheDate, TodayBottleFeedRecord previousDayRecord, TickColorConfigurator tickColorConfigurator) {
        return super.createFromPreviousDay(onTheDate, previousDayRecord.getRecord(), tickColorConfigurator);
    }

    /**
     * The feeding type is ignored, so every bottle tick gets the single bottle colour.
     */
    @Override
    protected int getTickColor(TickColorConfigurator tickColorConfigurator, FeedingType feedingType) {
        return tickColorConfigurator.feed_bottle();
    }
}
