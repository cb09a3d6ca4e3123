/*
 * Accumulates one liquid type's bottle feeds for a day or period: add sums the quantity, the
 * duration and a feed count, minusDuration takes pause time off, and the hour and minute getters
 * split the duration for display.
 */
package au.com.melridex.android.babyfeeding.reporting;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.history.MeasurementType;
import au.com.melridex.android.babyfeeding.history.Quantity;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;

import java.math.BigDecimal;

public class DailyBottleLiquidTypeQuantity
{

    /**
     * Gross feed time minus pauses, never negative after minusDuration.
     */
    private long durationInMilliseconds = 0;
    private int countOfAllFeeds = 0;
    /**
     * Reassigned with the result of BottleQuantity.add for each feed.
     */
    private BottleQuantity quantity;
    private final BottleMeasurementType measurementType;
    /**
     * null marks the not-specified bucket.
     */
    private final BottleLiquidType bottleLiquidType;

    public DailyBottleLiquidTypeQuantity(BottleQuantity quantity, BottleMeasurementType measurementType, BottleLiquidType bottleLiquidType)
    {
        this.quantity = quantity;
        this.measurementType = measurementType;
        this.bottleLiquidType = bottleLiquidType;
    }

    public BottleLiquidType getBottleLiquidType()
    {
        return bottleLiquidType;
    }

    public int getCountOfAllFeeds()
    {
        return countOfAllFeeds;
    }

    public long getDurationInMilliseconds()
    {
        return durationInMilliseconds;
    }

    public BottleMeasurementType getMeasurementType()
    {
        return measurementType;
    }

    /**
     * The stored value is converted to the unit of the argument, which also gives the label.
     */
    public Quantity getQuantity(MeasurementType measurementType)
    {
        BigDecimal quantity = BottleQuantity.zero(measurementType).add(this.quantity).getQuantity();
        return new Quantity(measurementType.getUnit(), quantity);
    }

    public void minusDuration(Long durationInMillis)
    {
        // Clamped so pauses larger than the recorded time leave 0 instead of a negative duration.
        durationInMilliseconds -= durationInMillis;

        if (durationInMilliseconds < 0) {
            durationInMilliseconds = 0;
        }
    }

    public Long getTotalFeedingHours()
    {
        long hours = getDurationInMinutes() / 60;
        return hours;
    }

    public Long getTotalFeedingMinutesInHour()
    {
        long minutes = getDurationInMinutes();
        // Example: 5,400,000 ms is 90 minutes, giving 1 hour and 30 minutes.
        long minutesInHour = minutes - (getTotalFeedingHours() * 60);
        return minutesInHour;
    }

    public Long getDurationInMinutes()
    {
        // Integer division drops partial minutes: 119,999 ms gives 1.
        long minutes = durationInMilliseconds / 1000 / 60;
        return minutes;
    }

    public void add(long additionalDurationInMilliseconds, BottleQuantity additionalQuantity)
    {
        durationInMilliseconds += additionalDurationInMilliseconds;
        quantity = quantity.add(additionalQuantity);
        // Counts each added feed, whatever its quantity or duration.
        countOfAllFeeds++;
    }
}
