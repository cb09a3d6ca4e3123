/*
 * Accumulates the pumpings of one day without regard to side: how many there were, their summed
 * quantity in the given measurement type and their summed duration in milliseconds, all starting
 * at zero.
 */
package au.com.melridex.android.babyfeeding.reporting.pumpings;

import au.com.melridex.android.babyfeeding.pumping.CalculatedPumpingQuantity;
import au.com.melridex.android.babyfeeding.pumping.PumpingMeasurementType;

import java.math.BigDecimal;
import java.util.Date;

public class DailyPumpingReport {

    private int occurances = 0;

    private final Date day;

    private long millisecondsOfDayPumped;

    private CalculatedPumpingQuantity calculatedPumpingQuantity;

    public DailyPumpingReport(Date day, PumpingMeasurementType pumpingMeasurementType) {
        this.day = day;
        this.millisecondsOfDayPumped = 0;
        this.calculatedPumpingQuantity = new CalculatedPumpingQuantity(BigDecimal.ZERO, pumpingMeasurementType);
    }

    /**
     * Returns this same instance so calls can be chained or the result stored back; each call
     * counts exactly one pumping whatever its amount.
     */
    public DailyPumpingReport add(BigDecimal amount, long durationInMilliseconds) {
        occurances++;
        calculatedPumpingQuantity = calculatedPumpingQuantity.add(amount);
        millisecondsOfDayPumped += durationInMilliseconds;
        return this;
    }

    public long getMillisecondsOfDayPumped() {
        return millisecondsOfDayPumped;
    }

    public int getOccurances() {
        return occurances;
    }

    public CalculatedPumpingQuantity getCalculatedPumpingQuantity() {
        return calculatedPumpingQuantity;
    }

}
