// Stand-in for the line series style of the com.rentavan.charts library (not in the tree, not
// served): the line, the fill below it (FLAT fills down to the x axis in the line colour) and the
// points on it.
package com.rentavan.charts;

import android.graphics.Color;

public class LineSeriesStyle extends SeriesStyle {

    private final PointStyle pointStyle = new PointStyle();
    private int lineColor = Color.BLACK;
    private float lineWidth = 1;

    public LineSeriesStyle() {
        super(FillStyle.NONE);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** In dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    int getLineColor() {
        return lineColor;
    }

    float getLineWidth() {
        return lineWidth;
    }
}
