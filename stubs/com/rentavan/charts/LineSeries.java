// Stand-in for the line series of the com.rentavan.charts library (not in the tree, not served): a
// line through the points in their order, optionally filled below, with optional dots on the points.
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class LineSeries extends CartesianSeries<LineSeriesStyle> {

    public LineSeries() {
        super(new LineSeriesStyle());
    }

    @Override
    void draw(Canvas canvas, Plot plot) {
        List<? extends DataPoint<?, ?>> points = points();
        if (points.isEmpty()) {
            return;
        }
        LineSeriesStyle style = getStyle();
        Path line = new Path();
        float firstX = 0;
        float lastX = 0;
        for (int i = 0; i < points.size(); i++) {
            float x = plot.x(points.get(i).x);
            float y = plot.y(points.get(i).y);
            if (i == 0) {
                line.moveTo(x, y);
                firstX = x;
            } else {
                line.lineTo(x, y);
            }
            lastX = x;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (style.getFillStyle() == SeriesStyle.FillStyle.FLAT) {
            Path area = new Path(line);
            float base = plot.baseline();
            area.lineTo(lastX, base);
            area.lineTo(firstX, base);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getLineColor());
            canvas.drawPath(area, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(plot.dp(style.getLineWidth()));
        paint.setColor(style.getLineColor());
        canvas.drawPath(line, paint);

        PointStyle pointStyle = style.getPointStyle();
        if (pointStyle.isPointsShown()) {
            paint.setStyle(Paint.Style.FILL);
            for (DataPoint<?, ?> point : points) {
                float x = plot.x(point.x);
                float y = plot.y(point.y);
                paint.setColor(pointStyle.getColor());
                canvas.drawCircle(x, y, plot.dp(pointStyle.getRadius()), paint);
                if (pointStyle.getInnerRadius() > 0) {
                    paint.setColor(pointStyle.getInnerColor());
                    canvas.drawCircle(x, y, plot.dp(pointStyle.getInnerRadius()), paint);
                }
            }
        }
    }

    @Override
    int legendColor() {
        return getStyle().getLineColor();
    }
}
