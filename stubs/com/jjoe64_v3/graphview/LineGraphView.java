// Stand-in for GraphView 3's LineGraphView as forked under com.jjoe64_v3 (no registry serves this
// package): each series is drawn as a line through its values in the order given, each value placed
// by its x and y on the ranges of the graph.
package com.jjoe64_v3.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LineGraphView extends GraphView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * lineWidthResource is a dimension resource giving the width of the lines.
     */
    public LineGraphView(Context context, String title, boolean showGrid, int axisColor, boolean showLabels,
            int lineWidthResource) {
        this(context, title, showGrid, axisColor, showLabels, lineWidthResource, null);
    }

    /**
     * The background line graph is drawn behind this one, on the same ranges.
     */
    public LineGraphView(Context context, String title, boolean showGrid, int axisColor, boolean showLabels,
            int lineWidthResource, LineGraphView background) {
        super(context, title, showGrid, axisColor, showLabels, background);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(context.getResources().getDimension(lineWidthResource));
    }

    @Override
    void drawSeries(Canvas canvas, GraphViewSeries graphViewSeries, RectF plot, double[] xRange, double[] yRange) {
        drawLine(canvas, graphViewSeries, plot, xRange, yRange, paint);
    }
}
