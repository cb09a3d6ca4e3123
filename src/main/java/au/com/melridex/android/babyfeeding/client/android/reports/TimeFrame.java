/*
 * Holds a report time frame's label, start date, type and interval count, and derives daysAgo from
 * the start date at construction.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class TimeFrame {

    private final String label;
    private final Date fromDate;
    private final TimeFrameType type;
    private final int intervals;
    private int daysAgo;

    public TimeFrame(String label, Date fromDate, TimeFrameType type, int intervals) {
        this.label = label;
        this.fromDate = fromDate;
        this.type = type;
        this.intervals = intervals;

        // Both dates are cut to midnight in the default time zone, so a fromDate of yesterday at
        // 23:00 gives 1, today gives 0, and a future date gives a negative count.
        final DateTime startOfFromDate = new DateTime(fromDate).withTimeAtStartOfDay();
        final DateTime startOfToday = new DateTime().withTimeAtStartOfDay();
        final Days daysBetweenFromDateAndToday = Days.daysBetween(startOfFromDate, startOfToday);

        this.daysAgo = daysBetweenFromDateAndToday.getDays();
    }

    public int getDaysAgo() {
        return daysAgo;
    }

    /**
     * Replaces the value derived in the constructor; daysAgo is the only field that can change.
     */
    public void setDaysAgo(int daysAgo) {
        this.daysAgo = daysAgo;
    }

    public int getIntervals() {
        return intervals;
    }

    public TimeFrameType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public Date getFromDate() {
        return fromDate;
    }
}
