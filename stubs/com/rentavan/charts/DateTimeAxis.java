// Stand-in for the date/time axis of the com.rentavan.charts library (not in the tree, not served):
// an axis over Dates. Frequencies and padding are in milliseconds. Automatic ticks fall on whole
// minutes, hours or days of the device's time zone; labels use the label format, or the short date
// and time format of the locale.
package com.rentavan.charts;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeAxis extends Axis<Date, Long> {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long[] STEPS = {MINUTE, 5 * MINUTE, 15 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR, 3 * HOUR,
            6 * HOUR, 12 * HOUR, DAY, 2 * DAY, 7 * DAY, 14 * DAY, 28 * DAY, 91 * DAY, 365 * DAY};

    private DateFormat labelFormat;

    public DateTimeAxis(DateRange defaultRange) {
        super(new double[]{defaultRange.minimum.getTime(), defaultRange.maximum.getTime()});
    }

    public void setLabelFormat(DateFormat labelFormat) {
        this.labelFormat = labelFormat;
    }

    @Override
    public String getFormattedString(Date value) {
        DateFormat format = labelFormat != null ? labelFormat
                : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        return format.format(value);
    }

    @Override
    double toDouble(Object value) {
        return ((Date) value).getTime();
    }

    @Override
    Date fromDouble(double value) {
        return new Date((long) value);
    }

    @Override
    double distance(Long amount) {
        return amount.doubleValue();
    }

    @Override
    double automaticStep(double span) {
        for (long step : STEPS) {
            if (step >= span) {
                return step;
            }
        }
        return STEPS[STEPS.length - 1];
    }

    /** Steps of an hour or more start at a local midnight. */
    @Override
    double stepOrigin(double step) {
        if (step < HOUR) {
            return 0;
        }
        return -TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    @Override
    double unitSpan() {
        return HOUR;
    }
}
