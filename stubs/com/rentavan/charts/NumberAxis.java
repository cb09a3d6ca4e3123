// Stand-in for the number axis of the com.rentavan.charts library (not in the tree, not served): an
// axis over numbers. Data values may be any Number (Integer, Long, Double); frequencies and padding
// are in the same unit. Automatic ticks fall on 1, 2 or 5 times a power of ten.
package com.rentavan.charts;

import java.text.NumberFormat;

public class NumberAxis extends Axis<Double, Double> {

    public NumberAxis() {
        super(null);
    }

    public NumberAxis(NumberRange defaultRange) {
        super(new double[]{defaultRange.minimum, defaultRange.maximum});
    }

    /** The frequency given as a plain number, e.g. an int. */
    public void setMajorTickFrequency(double majorTickFrequency) {
        super.setMajorTickFrequency(Double.valueOf(majorTickFrequency));
    }

    /** The value with at most two decimals. */
    @Override
    public String getFormattedString(Double value) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(value.doubleValue());
    }

    @Override
    double toDouble(Object value) {
        return ((Number) value).doubleValue();
    }

    @Override
    Double fromDouble(double value) {
        return Double.valueOf(value);
    }

    @Override
    double distance(Double amount) {
        return amount.doubleValue();
    }

    @Override
    double automaticStep(double span) {
        if (!(span > 0)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(span)));
        double fraction = span / magnitude;
        if (fraction <= 1) {
            return magnitude;
        } else if (fraction <= 2) {
            return 2 * magnitude;
        } else if (fraction <= 5) {
            return 5 * magnitude;
        }
        return 10 * magnitude;
    }

    @Override
    double unitSpan() {
        return 1;
    }
}
