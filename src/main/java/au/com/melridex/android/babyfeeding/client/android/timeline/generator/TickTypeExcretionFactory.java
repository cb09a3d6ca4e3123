/*
 * Makes a zero-length excretion tick at the record's start time, coloured by excretion kind. It
 * does no range check against onTheDate and inherits the null previous-day result, so carried-over
 * records never appear.
 */
package au.com.melridex.android.babyfeeding.client.android.timeline.generator;

import au.com.melridex.android.babyfeeding.client.android.timeline.TodayTimelineTick;
import au.com.melridex.android.babyfeeding.today.TodayExcretionRecord;

import java.util.Date;

public class TickTypeExcretionFactory extends AbstractTickTypeFactory<TodayExcretionRecord> implements TickTypeFactory<TodayExcretionRecord> {

    public TodayTimelineTick create(Date onTheDate, TodayExcretionRecord todayRecord, TickColorConfigurator tickColorConfigurator) {
        Date startTime = todayRecord.getRecord().getStartTime();
        int startTimeFromStartOfTheDayInSeconds = timeFromStartOfTheDayInSeconds(startTime);

        int tickColor;

        // Any kind other than PEE, POO or DRY_DIAPER takes the combined colour.
        switch (todayRecord.getRecord().getType()) {
            case PEE:
                tickColor = tickColorConfigurator.excretion_pee();
                break;
            case POO:
                tickColor = tickColorConfigurator.excretion_poo();
                break;
            case DRY_DIAPER:
                tickColor = tickColorConfigurator.excretion_dry();
                break;
            default:
                tickColor = tickColorConfigurator.excretion_both();
        }

        // Start equals end and hasDuration is false, which makes a point mark; order 999 sorts it
        // after the feed and note ticks.
        return new TodayTimelineTick(tickColor, startTimeFromStartOfTheDayInSeconds, startTimeFromStartOfTheDayInSeconds, false, 999);
    }

}
