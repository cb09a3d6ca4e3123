/*
 * Spreads a timed activity across hourly heatmap buckets: injectReport clamps the duration, fills
 * the rest of the starting hour, then recurses from the top of the next hour until the duration is
 * used up. A HeatmapDayDurationModifier decides whether each slice is added to or subtracted from
 * the HeatmapDay for that slice's date, so the same split can record an entry and later take it
 * back out.
 */
package au.com.melridex.android.babyfeeding.reporting.heatmaps;

import java.util.Date;

import org.joda.time.DateTime;

public class AbstractHeatmapTopology {

    /**
     * Millisecond units; ONE_DAY is the cap on a single injection.
     */
    private final long ONE_SECOND = 1000;
    private final long ONE_MINUTE = (ONE_SECOND * 60);
    private final long ONE_HOUR = (ONE_MINUTE * 60);
    private final long ONE_DAY = (ONE_HOUR * 24);

    public AbstractHeatmapTopology() {
        super();
    }

    /**
     * Example: a start at 10:45 with 30 minutes puts 15 minutes in hour 10, then recurses from
     * 11:00, where the remaining 15 minutes fit and go to hour 11. A slice whose date has no
     * HeatmapDay is skipped but still used up, and a span crossing midnight lands its later slices
     * in the next day.
     */
    protected void injectReport(Date date, long durationLeftOver, Heatmap heatmap, HeatmapDayDurationModifier modifier) {
        // Clamping to the range 0 to one day bounds recursion to about 25 calls and stops negative
        // inputs from adding anything.
        durationLeftOver = normalizeDurationLeftOver(durationLeftOver);

        DateTime timeDateTime = new DateTime(date);
        int hour = timeDateTime.getHourOfDay();

        // start of the very next hour
        DateTime nextHour = timeDateTime.plusHours(1).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);

        long millisOfNextHour = nextHour.toDate().getTime();
        long millisToNextHour = millisOfNextHour - date.getTime();

        HeatmapDay heatmapDay = heatmap.getDayFor(date);

        // A duration exactly equal to the gap stays wholly in the current hour.
        if (willOverflowToNextHour(durationLeftOver, millisToNextHour)) {
            if (heatmapDay != null) {
                modifier.modify(heatmapDay, hour, millisToNextHour);
            }
            durationLeftOver -= millisToNextHour;
            injectReport(nextHour.toDate(), durationLeftOver, heatmap, modifier);
        } else {
            if (heatmapDay != null) {
                modifier.modify(heatmapDay, hour, durationLeftOver);
            }
        }
    }

    private long normalizeDurationLeftOver(long durationLeftOver) {
        if (durationLeftOver > ONE_DAY) {
            // cap at one day
            durationLeftOver = ONE_DAY;
        } else if (durationLeftOver < 0) {
            durationLeftOver = 0;
        }
        return durationLeftOver;
    }

    private boolean willOverflowToNextHour(long durationLeftOver, long millisToNextHour) {
        return durationLeftOver > millisToNextHour;
    }

    public static abstract class HeatmapDayDurationModifier {
        protected HeatmapDayDurationModifier() {
        }

        /**
         * Package-private, so implementations must live in this package.
         */
        abstract void modify(HeatmapDay heatmapDay, int hour, long durationInMilliseconds);
    }

    public static class AddModifier extends HeatmapDayDurationModifier {

        @Override
        void modify(HeatmapDay heatmapDay, int hour, long durationInMilliseconds) {
            heatmapDay.addMillisecondsForHour(hour, durationInMilliseconds);
        }
    }

    public static class MinusModifier extends HeatmapDayDurationModifier {
        @Override
        void modify(HeatmapDay heatmapDay, int hour, long durationInMilliseconds) {
            heatmapDay.minusMillisecondsForHour(hour, durationInMilliseconds);
        }
    }
}
