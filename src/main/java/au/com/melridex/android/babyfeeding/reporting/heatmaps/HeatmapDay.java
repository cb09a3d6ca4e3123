/*
 * Accumulates milliseconds of activity in 24 hour-of-day buckets for one day. Callers add or
 * subtract raw amounts, and the getters clamp each bucket to one real hour and turn it into a
 * percentage.
 */
package au.com.melridex.android.babyfeeding.reporting.heatmaps;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeatmapDay {

    private final long ONE_SECOND = 1000;
    private final long ONE_MINUTE = (ONE_SECOND * 60);
    private final double ONE_HOUR = (ONE_MINUTE * 58); // percentage base, slightly shorter than a real hour
    private final long REAL_ONE_HOUR = (ONE_MINUTE * 60);

    private final Date day;
    private final Map<Integer, Long> durationInMillisForEachHour;

    public HeatmapDay(Date day) {
        super();

        this.day = day;
        this.durationInMillisForEachHour = new HashMap<Integer, Long>();

        // Every hour starts at zero so add and subtract can always unbox a stored value.
        for (int i = 0; i < 24; i++) {
            durationInMillisForEachHour.put(i, 0L);
        }
    }

    public Date getDay() {
        return day;
    }

    public List<Long> getMillisecondsForEachHour() {
        List<Long> durations = new ArrayList<Long>();
        // A bucket can go negative after subtraction or pass an hour when entries overlap. Reads
        // clamp it to 0–60 minutes without changing the stored total.
        for (int i = 0; i < 24; i++) {
            Long millis = durationInMillisForEachHour.get(i);
            if (millis < 0) {
                millis = 0L;
            } else if (millis > REAL_ONE_HOUR) {
                millis = REAL_ONE_HOUR;
            }
            durations.add(millis);
        }
        return durations;
    }

    public List<Integer> getPercentagesForEachHour() {
        List<Integer> durations = new ArrayList<Integer>();

        List<Long> millisPerHour = getMillisecondsForEachHour();
        for (Long duration : millisPerHour) {
            // Divides by the 58-minute base and truncates: 30 minutes gives 51, and a full clamped
            // hour gives 103.
            int percentage = (int) ((duration / ONE_HOUR) * 100);
            durations.add(percentage);
        }

        return durations;
    }

    /**
     * hourWithIndexZero must be 0–23; any other key yields null, and unboxing it throws
     * NullPointerException.
     */
    public void addMillisecondsForHour(int hourWithIndexZero, long milliseconds) {
        Long existingDuration = durationInMillisForEachHour.get(hourWithIndexZero);
        long newMilliseconds = existingDuration + milliseconds;
        durationInMillisForEachHour.put(hourWithIndexZero, newMilliseconds);
    }

    public void minusMillisecondsForHour(int hourWithIndexZero, long milliseconds) {
        Long existingDuration = durationInMillisForEachHour.get(hourWithIndexZero);
        long newMilliseconds = existingDuration - milliseconds;
        durationInMillisForEachHour.put(hourWithIndexZero, newMilliseconds);
    }
}
