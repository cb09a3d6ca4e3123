/*
 * Models one pumping session, either a single point in time or, when the timer is used, a span
 * from pumpingTime to endTime, and derives durations, elapsed-time text and unit-converted
 * quantities from it. getEndTimeSafely is the hub: for a timed session still running it
 * substitutes the current time, and for an untimed one it returns the start time, so durations
 * come out as zero. The time-since helpers measure from now back to either the start or the safe
 * end time and split the span into whole hours plus leftover minutes, which the Context-based
 * methods format through string resources. A record counts as transferred once it has a bottle
 * feeding id.
 */
package au.com.melridex.android.babyfeeding.pumping;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;

public class PumpingRecord implements Serializable, StartTimeProviderEntity {

    private static final long serialVersionUID = -5930841836205284495L;

    private Long id;
    private Date pumpingTime;
    private PumpingSide pumpingSide;
    private Long bottleFeedingId;
    private PumpingQuantity pumpingQuantity;
    private String notes;
    private Date endTime;
    private boolean usesTimer;

    /**
     * Returns end minus start in milliseconds; for an untimed record both ends are pumpingTime, so
     * the result is 0, and for a running timer it grows with the clock.
     */
    public long getDurationInMilliseconds() {
        Date endTime = getEndTimeSafely();
        long startTimeInMilliseconds = endTime.getTime();
        long endTimeInMilliseconds = getStartTime().getTime();

        long diff = startTimeInMilliseconds - endTimeInMilliseconds;
        return diff;
    }

    public boolean isUsesTimer() {
        return usesTimer;
    }

    public void setUsesTimer(boolean usesTimer) {
        this.usesTimer = usesTimer;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getEndTimeSafely() {
        // An untimed record ignores endTime entirely; a timed record with no endTime is treated as
        // ending now.
        return usesTimer ? (endTime == null ? new Date() : endTime) : pumpingTime;
    }


    public String getDurationString() {
        String durationString = "";
        // A running session shows fixed text instead of a duration, because its end would only be
        // the current time.
        if (isCompleted()) {
            long hours = getDurationHours();
            long minutes = getDurationMinutes();

            // Hours are left out when zero but minutes always appear, so 95 minutes gives "1 hr,
            // 35 mins" and 60 minutes gives "1 hr, 0 mins".
            if (hours != 0) {
                if (hours == 1) {
                    durationString += hours + " hr, ";
                } else {
                    durationString += hours + " hrs, ";
                }
            }

            if (minutes == 1) {
                durationString += minutes + " min";
            } else {
                durationString += minutes + " mins";
            }
        } else {
            durationString = "in progress";
        }

        return durationString;
    }

    private long getDurationMinutes() {
        long startTimeInMilliseconds = getStartTime().getTime();
        long endTimeInMilliseconds = getEndTimeSafely().getTime();

        // Integer division truncates at each step, dropping partial minutes; subtracting the whole
        // hours leaves 0 to 59 for a non-negative span.
        long durationMinutes = ((endTimeInMilliseconds - startTimeInMilliseconds) / 1000 / 60);
        long durationInHours = getDurationHours();
        durationMinutes -= durationInHours * 60;
        return durationMinutes;
    }

    private long getDurationHours() {
        long startTimeInMilliseconds = getStartTime().getTime();
        long endTimeInMilliseconds = getEndTimeSafely().getTime();

        long durationInHours = ((endTimeInMilliseconds - startTimeInMilliseconds) / 1000 / 60 / 60);
        return durationInHours;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getPumpingTime() {
        return pumpingTime;
    }

    public Date getReferenceTimeForAlarm() {
        // A running timed session yields null, a finished timed one its end time, and an untimed
        // one its start time.
        return isUsesTimer() ? (isInProgress() ? null : endTime) : pumpingTime;
    }

    public void setPumpingTime(Date pumpingTime) {
        this.pumpingTime = pumpingTime;
    }

    public PumpingSide getPumpingSide() {
        return pumpingSide;
    }

    public void setPumpingSide(PumpingSide pumpingSide) {
        this.pumpingSide = pumpingSide;
    }

    public Long getBottleFeedingId() {
        return bottleFeedingId;
    }

    public void setBottleFeedingId(Long bottleFeedingId) {
        this.bottleFeedingId = bottleFeedingId;
    }

    public PumpingQuantity getPumpingQuantity() {
        // A missing quantity reads as zero in IMPERIAL units instead of null, so callers can call
        // getQuantity on the result without a check.
        return pumpingQuantity == null ? PumpingQuantity.from(BigDecimal.ZERO, PumpingMeasurementType.IMPERIAL) : pumpingQuantity;
    }

    public void setPumpingQuantity(PumpingQuantity pumpingQuantity) {
        this.pumpingQuantity = pumpingQuantity;
    }

    public BigDecimal getQuantityFor(PumpingMeasurementType pumpingMeasurementType) {
        BigDecimal quantity = getPumpingQuantity().getQuantity();
        // Converts only when the requested unit differs from the recorded one; otherwise the
        // recorded amount is returned unchanged.
        if (pumpingMeasurementType != getPumpingQuantity().getMeasurementType()) {
            switch (pumpingMeasurementType) {
                case METRIC:
                    quantity = convertToMl(quantity);
                    break;
                default:
                    // The default branch covers IMPERIAL, the only other constant, and converts
                    // millilitres to ounces.
                    quantity = convertToOz(quantity);
                    break;
            }
        }
        return quantity;
    }

    private BigDecimal convertToMl(BigDecimal quantity) {
        return Converter.convertToMl(quantity);
    }

    private BigDecimal convertToOz(BigDecimal quantity) {
        return Converter.convertMlToOz(quantity);
    }

    public long hoursSinceDaiper() {
        long startTimeInMillis = getPumpingTime().getTime();
        long endTimeInMillis = System.currentTimeMillis();
        // Whole hours from pumpingTime until now, truncated, so 119 minutes counts as 1.
        long diff = (endTimeInMillis - startTimeInMillis) / 1000 / 60 / 60;
        return diff;
    }

    public long minutesInHourSince() {
        long startTimeInMillis = getPumpingTime().getTime();
        long endTimeInMillis = System.currentTimeMillis();
        long timeDiffInMinutes = (endTimeInMillis - startTimeInMillis) / 1000 / 60;

        long hoursSince = hoursSinceDaiper();

        // Leaves the minutes past the last whole hour, so 125 minutes elapsed gives 2 hours from
        // hoursSinceDaiper and 5 here.
        long remainingMinutes = timeDiffInMinutes - hoursSince * 60;

        return remainingMinutes;

    }

    public long hoursSinceDaiperEnd() {
        // Measures from the safe end time, so for an untimed record this equals hoursSinceDaiper,
        // and for a running timer it stays at 0.
        long startTimeInMillis = getEndTimeSafely().getTime();
        long endTimeInMillis = System.currentTimeMillis();
        long diff = (endTimeInMillis - startTimeInMillis) / 1000 / 60 / 60;
        return diff;
    }

    public long minutesInHourSinceEnd() {
        long startTimeInMillis = getEndTimeSafely().getTime();
        long endTimeInMillis = System.currentTimeMillis();
        long timeDiffInMinutes = (endTimeInMillis - startTimeInMillis) / 1000 / 60;

        long hoursSince = hoursSinceDaiperEnd();

        long remainingMinutes = timeDiffInMinutes - hoursSince * 60;

        return remainingMinutes;

    }


    public String getTimeSince(Context context) {
        long hoursSince = hoursSinceDaiper();
        long minutesSince = minutesInHourSince();

        String timeSince;

        // With at least one whole hour, the hours-and-minutes resource is used and receives hours
        // and minutes as its first and second arguments; otherwise only the minutes are passed to
        // the minutes resource.
        if (hoursSince != 0L) {
            String formatterRaw = context.getString(R.string.dateFormatter_hrs_and_mins_ago);

            timeSince = MessageFormat.format(formatterRaw, String.valueOf(hoursSince),
                    String.valueOf(minutesSince));
        } else {
            String formatterRaw = context.getString(R.string.dateFormatter_mins_ago);

            timeSince = MessageFormat.format(formatterRaw, String.valueOf(minutesSince));
        }

        return timeSince;
    }

    public String getTimeSinceWithShortUnits(Context context) {
        // Chooses the pattern the same way as getTimeSince, but with the short-unit string
        // resources.
        long hoursSince = hoursSinceDaiper();
        long minutesSince = minutesInHourSince();

        String timeSince;

        if (hoursSince != 0L) {
            String formatterRaw = context.getString(R.string.dateFormatter_h_and_m_ago);

            timeSince = MessageFormat.format(formatterRaw, String.valueOf(hoursSince),
                    String.valueOf(minutesSince));
        } else {
            String formatterRaw = context.getString(R.string.dateFormatter_m_ago);

            timeSince = MessageFormat.format(formatterRaw, String.valueOf(minutesSince));
        }

        return timeSince;
    }

    public String getTimeSinceEndWithShortUnits(Context context) {
        // Short-unit text measured from the safe end time instead of the start.
        long hoursSince = hoursSinceDaiperEnd();
        long minutesSince = minutesInHourSinceEnd();

        String timeSince;

        if (hoursSince != 0L) {
            String formatterRaw = context.getString(R.string.dateFormatter_h_and_m_ago);

            timeSince = MessageFormat.format(formatterRaw, String.valueOf(hoursSince),
                    String.valueOf(minutesSince));
        } else {
            String formatterRaw = context.getString(R.string.dateFormatter_m_ago);

            timeSince = MessageFormat.format(formatterRaw, String.valueOf(minutesSince));
        }

        return timeSince;
    }

    public String getTimeSinceEnd(Context context) {
        // Long-unit text measured from the safe end time instead of the start.
        long hoursSince = hoursSinceDaiperEnd();
        long minutesSince = minutesInHourSinceEnd();

        String timeSince;

        if (hoursSince != 0L) {
            String formatterRaw = context.getString(R.string.dateFormatter_hrs_and_mins_ago);

            timeSince = MessageFormat.format(formatterRaw, String.valueOf(hoursSince),
                    String.valueOf(minutesSince));
        } else {
            String formatterRaw = context.getString(R.string.dateFormatter_mins_ago);

            timeSince = MessageFormat.format(formatterRaw, String.valueOf(minutesSince));
        }

        return timeSince;
    }

    public boolean isTransferred() {
        return bottleFeedingId != null;
    }

    @Override
    public Date getStartTime() {
        // The start time required by StartTimeProviderEntity is pumpingTime.
        return getPumpingTime();
    }

    public boolean isCompleted() {
        return !isInProgress();
    }

    public boolean isInProgress() {
        // Only timed records can be in progress; an untimed record counts as completed even with
        // no endTime.
        return usesTimer && endTime == null;
    }
}
