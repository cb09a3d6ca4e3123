// Stand-in for the axis of the com.rentavan.charts library (not in the tree, not served). An axis
// maps values of type T onto one side of the plot. It first shows the default range given at
// construction, or else the span of the data, with rangePaddingHigh added above; gestures (when
// enabled) pan and zoom the shown part within that range widened to all the data. Major ticks sit at the given values, or at
// multiples of the major tick frequency (U, in the axis's own unit), or at a step chosen from the
// range; each is labelled with getFormattedString.
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

public abstract class Axis<T extends Comparable<T>, U> {

    private static final int AUTOMATIC_TICK_COUNT = 5;

    private final AxisStyle style = new AxisStyle();
    private final double[] defaultRange;
    private boolean gestureZooming;
    private boolean gesturePanning;
    private String expectedLongestLabel;
    private U majorTickFrequency;
    private U rangePaddingHigh;
    private TickMark.ClippingMode tickMarkClippingModeHigh = TickMark.ClippingMode.NEITHER_PERSIST;
    private TickMark.ClippingMode tickMarkClippingModeLow = TickMark.ClippingMode.NEITHER_PERSIST;
    private List<T> majorTickMarkValues;

    /** The part of the full range a gesture has moved to; null while the whole range shows. */
    private double[] shownRange;

    Axis(double[] defaultRange) {
        this.defaultRange = defaultRange;
    }

    public void enableGestureZooming(boolean enable) {
        this.gestureZooming = enable;
    }

    public void enableGesturePanning(boolean enable) {
        this.gesturePanning = enable;
    }

    public AxisStyle getStyle() {
        return style;
    }

    /** Sizes the label area from this text (lines split at \n) instead of from the labels drawn. */
    public void setExpectedLongestLabel(String expectedLongestLabel) {
        this.expectedLongestLabel = expectedLongestLabel;
    }

    public void setMajorTickFrequency(U majorTickFrequency) {
        this.majorTickFrequency = majorTickFrequency;
    }

    public void setRangePaddingHigh(U rangePaddingHigh) {
        this.rangePaddingHigh = rangePaddingHigh;
    }

    public void setTickMarkClippingModeHigh(TickMark.ClippingMode clippingMode) {
        this.tickMarkClippingModeHigh = clippingMode;
    }

    public void setTickMarkClippingModeLow(TickMark.ClippingMode clippingMode) {
        this.tickMarkClippingModeLow = clippingMode;
    }

    /** Major ticks at exactly these values, in place of a frequency. */
    public void setMajorTickMarkValues(List<T> majorTickMarkValues) {
        this.majorTickMarkValues = majorTickMarkValues == null ? null : new ArrayList<T>(majorTickMarkValues);
    }

    /** The text of the label at a major tick. */
    public abstract String getFormattedString(T value);

    /** A data value or a value of type T as a position on this axis. */
    abstract double toDouble(Object value);

    abstract T fromDouble(double value);

    /** A frequency or padding in the axis's unit as a distance on this axis. */
    abstract double distance(U amount);

    /** The distance between major ticks when none is set, for a shown span. */
    abstract double automaticStep(double span);

    /** The span an axis gets when its range would be empty. */
    abstract double unitSpan();

    /** Where steps are counted from; ticks fall at origin + k * step. */
    double stepOrigin(double step) {
        return 0;
    }

    String getExpectedLongestLabel() {
        return expectedLongestLabel;
    }

    boolean isGestureZooming() {
        return gestureZooming;
    }

    boolean isGesturePanning() {
        return gesturePanning;
    }

    boolean persistsHigh() {
        return tickMarkClippingModeHigh == TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST;
    }

    boolean persistsLow() {
        return tickMarkClippingModeLow == TickMark.ClippingMode.TICKS_AND_LABELS_PERSIST;
    }

    String label(double position) {
        return getFormattedString(fromDouble(position));
    }

    /**
     * The range that shows before any gesture: the default range, or else the span of the data
     * (dataMin and dataMax are NaN when there is no data), with rangePaddingHigh above.
     */
    double[] initialRange(double dataMin, double dataMax) {
        double min;
        double max;
        if (defaultRange != null) {
            min = defaultRange[0];
            max = defaultRange[1];
        } else if (Double.isNaN(dataMin)) {
            min = 0;
            max = unitSpan();
        } else {
            min = dataMin;
            max = dataMax;
        }
        if (rangePaddingHigh != null) {
            max += distance(rangePaddingHigh);
        }
        if (max <= min) {
            max = min + unitSpan();
        }
        return new double[]{min, max};
    }

    /** The range gestures may reach: the initial range widened to take in all the data. */
    double[] fullRange(double dataMin, double dataMax) {
        double[] range = initialRange(dataMin, dataMax);
        if (!Double.isNaN(dataMin)) {
            double padding = rangePaddingHigh != null ? distance(rangePaddingHigh) : 0;
            range[0] = Math.min(range[0], dataMin);
            range[1] = Math.max(range[1], dataMax + padding);
        }
        return range;
    }

    /** The part of the full range that shows: where gestures left it, else the initial range. */
    double[] shownRange(double[] initialRange, double[] fullRange) {
        if (shownRange == null) {
            return initialRange;
        }
        return clamp(shownRange[0], shownRange[1], fullRange);
    }

    /**
     * Major tick positions from low to high for the shown range, reaching below and above it by the
     * distances given.
     */
    List<Double> majorTicks(double[] shown, double reachLow, double reachHigh) {
        double low = shown[0] - reachLow;
        double high = shown[1] + reachHigh;
        List<Double> ticks = new ArrayList<Double>();
        if (majorTickMarkValues != null) {
            for (T value : majorTickMarkValues) {
                double position = toDouble(value);
                if (position >= low && position <= high) {
                    ticks.add(position);
                }
            }
            return ticks;
        }
        double step = majorTickFrequency != null ? distance(majorTickFrequency) : 0;
        if (!(step > 0)) {
            step = automaticStep((shown[1] - shown[0]) / AUTOMATIC_TICK_COUNT);
        }
        double origin = stepOrigin(step);
        long first = (long) Math.ceil((low - origin) / step - 1e-9);
        for (long k = first; origin + k * step <= high + step * 1e-9; k++) {
            ticks.add(origin + k * step);
        }
        return ticks;
    }

    /** Moves the shown range by delta, staying inside the full range. */
    void pan(double delta, double[] shown, double[] fullRange) {
        shownRange = clamp(shown[0] + delta, shown[1] + delta, fullRange);
    }

    /** Scales the shown span by factor around focus, from a hundredth of the full range up to all of it. */
    void zoom(double factor, double focus, double[] shown, double[] fullRange) {
        double fullSpan = fullRange[1] - fullRange[0];
        double span = Math.max(fullSpan / 100, Math.min(fullSpan, (shown[1] - shown[0]) * factor));
        double ratio = (focus - shown[0]) / (shown[1] - shown[0]);
        double min = focus - ratio * span;
        shownRange = clamp(min, min + span, fullRange);
    }

    private static double[] clamp(double min, double max, double[] fullRange) {
        double span = Math.min(max - min, fullRange[1] - fullRange[0]);
        if (min < fullRange[0]) {
            min = fullRange[0];
        }
        if (min + span > fullRange[1]) {
            min = fullRange[1] - span;
        }
        return new double[]{min, min + span};
    }
}
