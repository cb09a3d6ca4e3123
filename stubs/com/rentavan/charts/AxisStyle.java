// Stand-in for the axis style of the com.rentavan.charts library (not in the tree, not served): the
// axis line, its ticks and gridlines, and, for an x axis, how columns share the space of one x
// value (interSeriesPadding between the columns of one value, interSeriesSetPadding between the
// groups of neighbouring values, both as fractions of the space).
package com.rentavan.charts;

import android.graphics.Color;

public class AxisStyle {

    private final GridlineStyle gridlineStyle = new GridlineStyle();
    private final TickStyle tickStyle = new TickStyle();
    private int lineColor = Color.BLACK;
    private float lineWidth = 1;
    private float interSeriesPadding = 0.1f;
    private float interSeriesSetPadding = 0.2f;

    public GridlineStyle getGridlineStyle() {
        return gridlineStyle;
    }

    public TickStyle getTickStyle() {
        return tickStyle;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** In dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setInterSeriesPadding(float interSeriesPadding) {
        this.interSeriesPadding = interSeriesPadding;
    }

    public void setInterSeriesSetPadding(float interSeriesSetPadding) {
        this.interSeriesSetPadding = interSeriesSetPadding;
    }

    int getLineColor() {
        return lineColor;
    }

    float getLineWidth() {
        return lineWidth;
    }

    float getInterSeriesPadding() {
        return interSeriesPadding;
    }

    float getInterSeriesSetPadding() {
        return interSeriesSetPadding;
    }
}
