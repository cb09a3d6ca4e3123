// Part of the stand-in for the com.rentavan.charts library (not in the tree, not served): the plot
// rectangle of one drawing of a ChartView, with the shown ranges of its axes, through which series
// turn their values into pixels.
package com.rentavan.charts;

import android.graphics.RectF;

import java.util.List;

final class Plot {

    private final RectF rect;
    private final Axis<?, ?> xAxis;
    private final Axis<?, ?> yAxis;
    private final double[] xShown;
    private final double[] yShown;
    private final float density;
    private final List<ColumnSeries> columnSeries;
    private final float columnSlotWidth;

    Plot(RectF rect, Axis<?, ?> xAxis, double[] xShown, Axis<?, ?> yAxis, double[] yShown, float density,
            List<ColumnSeries> columnSeries, float columnSlotWidth) {
        this.rect = rect;
        this.xAxis = xAxis;
        this.xShown = xShown;
        this.yAxis = yAxis;
        this.yShown = yShown;
        this.density = density;
        this.columnSeries = columnSeries;
        this.columnSlotWidth = columnSlotWidth;
    }

    float x(Object value) {
        return xPixel(xAxis.toDouble(value));
    }

    float y(Object value) {
        return yPixel(yAxis.toDouble(value));
    }

    float xPixel(double position) {
        return (float) (rect.left + (position - xShown[0]) / (xShown[1] - xShown[0]) * rect.width());
    }

    float yPixel(double position) {
        return (float) (rect.bottom - (position - yShown[0]) / (yShown[1] - yShown[0]) * rect.height());
    }

    /** Where columns and fills start: zero on the y axis, or the nearest end of its shown range. */
    float baseline() {
        return yPixel(Math.max(yShown[0], Math.min(yShown[1], 0)));
    }

    float dp(float value) {
        return value * density;
    }

    AxisStyle xAxisStyle() {
        return xAxis.getStyle();
    }

    int columnCount() {
        return columnSeries.size();
    }

    int columnIndex(ColumnSeries series) {
        return columnSeries.indexOf(series);
    }

    float columnSlotWidth() {
        return columnSlotWidth;
    }
}
