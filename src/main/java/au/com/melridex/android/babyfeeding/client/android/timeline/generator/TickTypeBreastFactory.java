/*
 * Makes breast-feed ticks through the shared feed logic, choosing the colour from the feeding side
 * recorded in the history.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayBreastFeedRecord;

import java.util.Date;

public class TickTypeBreastFactory extends AbstractTickTypeFeedFactory<TodayBreastFeedRecord> implements TickTypeFactory<TodayBreastFeedRecord> {

    /**
     * Unwraps the record to its FeedingHistory, which holds the times and the side used below.
     */
    public TodayTimelineTick create(Date onTheDate, TodayBreastFeedRecord todayRecord, TickColorConfigurator tickColorConfigurator) {
        return super.create(onTheDate, todayRecord.getRecord(), tickColorConfigurator);
    }

    @Override
    public TodayTimelineTick createFromPreviousDay(Date onTheDate, TodayBreastFeedRecord previousDayRecord, TickColorConfigurator tickColorConfigurator) {
        return super.createFromPreviousDay(onTheDate, previousDayRecord.getRecord(), tickColorConfigurator);
    }

    @Override
    protected int getTickColor(TickColorConfigurator tickColorConfigurator, FeedingType feedingType) {
        // RIGHT gets the right-side colour, and every other type, LEFT included, falls to the
        // left-side colour. A null feedingType would throw NullPointerException, as any switch on
        // a null enum does.
        switch (feedingType) {
            case RIGHT:
                return tickColorConfigurator.feed_right();
            default:
                return tickColorConfigurator.feed_left();
        }
    }
}
