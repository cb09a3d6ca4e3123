/*
 * Accumulates totals for one feeding type. Each addFeed call adds a feed's duration and bottle
 * quantity and counts the feed, while any solids quantity goes to an overridable hook that does
 * nothing here. Duration is held in milliseconds and converted on read into minutes, whole hours
 * and the minutes left over in the last hour.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.Quantity;
import au.com.melridex.android.babyfeeding.history.solids.SolidsQuantity;

public class FeedingTypeReport<T extends FeedingHistory> {

    private final FeedingType feedingType;

    private BottleQuantity bottleQuantity;

    private int countOfAllFeeds;

    private long duration;

    public FeedingTypeReport(FeedingType feedingType, BottleMeasurementType measurementType) {
        this.feedingType = feedingType;
        this.countOfAllFeeds = 0;
        this.duration = 0;
        // The running bottle total begins as a zero quantity in the unit of the given bottle
        // measurement type.
        this.bottleQuantity = BottleQuantity.zero(measurementType.getMeasurementType());
    }

    public long getDurationInMilliseconds() {
        return duration;
    }

    public void addFeed(long durationInMilliseconds, BottleQuantity quantity, SolidsQuantity solidsQuantity) {
        duration += durationInMilliseconds;
        bottleQuantity = bottleQuantity.add(quantity);
        countOfAllFeeds++;

        // Solids are passed on only when present; the base hook ignores them, and subclasses may
        // override addSolidQuantity.
        if (solidsQuantity != null) {
            addSolidQuantity(solidsQuantity);
        }
    }

    protected void addSolidQuantity(SolidsQuantity solidsQuantity) {
        // noop
    }

    public void minusDuration(Long durationInMillis) {
        duration = duration - durationInMillis;
        // Clamps at zero, so subtracting more than was added never leaves a negative total.
        if (duration < 0) {
            duration = 0;
        }
    }

    public BottleQuantity getBottleQuantity() {
        return bottleQuantity;
    }

    public Quantity getQuantity(MeasurementType type) {
        return Quantity.ZERO;
    }

    public Integer getCountOfAllFeeds() {
        return countOfAllFeeds;
    }

    public Long getTotalFeedingHours() {
        return getDurationInMinutes() / 60;
    }

    public Long getTotalFeedingMinutesInHour() {
        long minutes = getDurationInMinutes();
        // Minutes left over after the whole hours: 135 minutes gives 2 hours and 15 minutes.
        return minutes - (getTotalFeedingHours() * 60);
    }

    public Long getDurationInMinutes() {
        // Integer division truncates, so 119,999 ms reports as 1 minute.
        return duration / 1000 / 60;
    }


}
