// Stand-in for the column series of the com.rentavan.charts library (not in the tree, not served):
// a column from the x axis (zero, when it shows) to each point. The column series of a chart share
// the space of each x value side by side, spaced by the x axis style's paddings.
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ColumnSeries extends CartesianSeries<ColumnSeriesStyle> {

    public ColumnSeries() {
        super(new ColumnSeriesStyle());
    }

    @Override
    void draw(Canvas canvas, Plot plot) {
        ColumnSeriesStyle style = getStyle();
        AxisStyle xStyle = plot.xAxisStyle();
        float setWidth = plot.columnSlotWidth() * (1 - xStyle.getInterSeriesSetPadding());
        int count = plot.columnCount();
        float columnSpace = setWidth / count;
        float columnWidth = columnSpace * (1 - xStyle.getInterSeriesPadding());
        int index = plot.columnIndex(this);
        float base = plot.baseline();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(style.getAreaColor());
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(plot.dp(1));
        outline.setColor(style.getLineColor());
        for (DataPoint<?, ?> point : points()) {
            float centre = plot.x(point.x) - setWidth / 2 + (index + 0.5f) * columnSpace;
            float y = plot.y(point.y);
            float left = centre - columnWidth / 2;
            float right = centre + columnWidth / 2;
            float top = Math.min(y, base);
            float bottom = Math.max(y, base);
            if (style.getFillStyle() == SeriesStyle.FillStyle.FLAT) {
                canvas.drawRect(left, top, right, bottom, fill);
            }
            if (style.isLineShown()) {
                canvas.drawRect(left, top, right, bottom, outline);
            }
        }
    }

    @Override
    int legendColor() {
        return getStyle().getAreaColor();
    }
}
