// Stand-in for the tick style of the com.rentavan.charts library (not in the tree, not served): the
// tick marks of an axis and their labels.
package com.rentavan.charts;

import android.graphics.Color;

public class TickStyle {

    private float labelTextSize = 12;
    private int lineColor = Color.BLACK;
    private int labelColor = Color.BLACK;
    private TickMark.Orientation labelOrientation = TickMark.Orientation.HORIZONTAL;
    private boolean minorTicksShown;

    /** In sp. */
    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelOrientation(TickMark.Orientation labelOrientation) {
        this.labelOrientation = labelOrientation;
    }

    /** Minor ticks mark the middle between two major ticks. */
    public void setMinorTicksShown(boolean minorTicksShown) {
        this.minorTicksShown = minorTicksShown;
    }

    float getLabelTextSize() {
        return labelTextSize;
    }

    int getLineColor() {
        return lineColor;
    }

    int getLabelColor() {
        return labelColor;
    }

    TickMark.Orientation getLabelOrientation() {
        return labelOrientation;
    }

    boolean isMinorTicksShown() {
        return minorTicksShown;
    }
}
