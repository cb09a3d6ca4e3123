// Stand-in for GraphView 3's BarGraphView as forked under com.jjoe64_v3 (no registry serves this
// package): each series is drawn as bars, one slot per value in the order given, from the bottom of
// the plot (or zero) up to the value. Series added later are drawn over earlier ones in the same
// slots. The y range always includes zero. Bars keep to their slots whatever the viewport; a
// series with the LINE override is drawn as a line over the x range instead.
package com.jjoe64_v3.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BarGraphView extends GraphView {

    private final int barCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The plot is split into at least barCount slots, so a series with fewer values keeps the same
     * bar width and starts at the left; a series with more values gets one slot per value.
     */
    public BarGraphView(Context context, String title, int barCount) {
        super(context, title);
        this.barCount = barCount;
    }

    /**
     * One slot per value; the background line graph is drawn behind the bars on the same ranges.
     */
    public BarGraphView(Context context, String title, boolean showGrid, int axisColor, boolean showLabels,
            LineGraphView background) {
        super(context, title, showGrid, axisColor, showLabels, background);
        this.barCount = 0;
    }

    @Override
    double[] yRange() {
        double[] range = super.yRange();
        if (range[0] > 0) {
            range = new double[]{0, range[1]};
        }
        return range;
    }

    @Override
    void drawSeries(Canvas canvas, GraphViewSeries graphViewSeries, RectF plot, double[] xRange, double[] yRange) {
        int slots = Math.max(barCount, graphViewSeries.values.length);
        if (slots == 0) {
            return;
        }
        float slotWidth = plot.width() / slots;
        float spacing = slotWidth / 10;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(graphViewSeries.color);
        float zero = toY(Math.max(0, yRange[0]), plot, yRange);
        for (int i = 0; i < graphViewSeries.values.length; i++) {
            float left = plot.left + i * slotWidth + spacing / 2;
            float y = toY(graphViewSeries.values[i].valueY, plot, yRange);
            canvas.drawRect(left, Math.min(y, zero), left + slotWidth - spacing, Math.max(y, zero), paint);
        }
    }

    private static float toY(double value, RectF plot, double[] yRange) {
        return (float) (plot.bottom - (value - yRange[0]) / (yRange[1] - yRange[0]) * plot.height());
    }
}
