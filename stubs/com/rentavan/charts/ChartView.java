// Stand-in for the chart view of the com.rentavan.charts library (not in the tree, not served): a
// View, usable in a layout, that implements ShinobiChart and draws it on a Canvas. Around the plot
// area it draws the y axis on the left and the x axis below, each with its major ticks and their
// labels (from Axis.getFormattedString, in the label orientation of the tick style) and, if shown,
// gridlines across the plot; inside it, the series in the order added and the legend. Panning and
// pinch-zooming move an axis's shown range where the axis enables them.
package com.rentavan.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class ChartView extends View implements ShinobiChart {

    private static final float TICK_LENGTH_DP = 4;
    private static final float GAP_DP = 3;
    private static final float DIAGONAL = (float) Math.sqrt(0.5);

    private final TitleStyle titleStyle = new TitleStyle();
    private final ChartStyle style = new ChartStyle();
    private final Legend legend = new Legend(this);
    private final List<Series<?>> series = Collections.synchronizedList(new ArrayList<Series<?>>());
    private volatile Axis<?, ?> xAxis;
    private volatile Axis<?, ?> yAxis;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    /** The plot rectangle and the shown and full ranges of the last drawing, which gestures work on. */
    private RectF lastPlot;
    private double[] lastXShown;
    private double[] lastYShown;
    private double[] lastXFull;
    private double[] lastYFull;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public TitleStyle getTitleStyle() {
        return titleStyle;
    }

    @Override
    public void setLicenseKey(String licenseKey) {
    }

    @Override
    public ChartStyle getStyle() {
        return style;
    }

    @Override
    public Axis<?, ?> getXAxis() {
        return xAxis;
    }

    @Override
    public Axis<?, ?> getYAxis() {
        return yAxis;
    }

    @Override
    public void setXAxis(Axis<?, ?> axis) {
        xAxis = axis;
        redrawChart();
    }

    @Override
    public void setYAxis(Axis<?, ?> axis) {
        yAxis = axis;
        redrawChart();
    }

    @Override
    public void removeXAxis(Axis<?, ?> axis) {
        if (xAxis == axis) {
            xAxis = null;
            redrawChart();
        }
    }

    @Override
    public void removeYAxis(Axis<?, ?> axis) {
        if (yAxis == axis) {
            yAxis = null;
            redrawChart();
        }
    }

    @Override
    public List<Series<?>> getSeries() {
        return Collections.unmodifiableList(series);
    }

    @Override
    public void addSeries(Series<?> newSeries) {
        series.add(newSeries);
        redrawChart();
    }

    @Override
    public void removeSeries(Series<?> oldSeries) {
        series.remove(oldSeries);
        redrawChart();
    }

    @Override
    public Legend getLegend() {
        return legend;
    }

    /** Safe from any thread. */
    @Override
    public void redrawChart() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(style.getBackgroundColor());
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        fill(canvas, area, style.getCanvasBackgroundColor());

        Axis<?, ?> x = xAxis;
        Axis<?, ?> y = yAxis;
        List<Series<?>> drawn;
        synchronized (series) {
            drawn = new ArrayList<Series<?>>(series);
        }
        if (x == null || y == null || area.isEmpty()) {
            lastPlot = null;
            return;
        }

        double[] xData = {Double.NaN, Double.NaN};
        double[] yData = {Double.NaN, Double.NaN};
        for (Series<?> each : drawn) {
            for (DataPoint<?, ?> point : each.points()) {
                extend(xData, x.toDouble(point.x));
                extend(yData, y.toDouble(point.y));
            }
        }
        double[] xFull = x.fullRange(xData[0], xData[1]);
        double[] yFull = y.fullRange(yData[0], yData[1]);
        double[] xShown = x.shownRange(x.initialRange(xData[0], xData[1]), xFull);
        double[] yShown = y.shownRange(y.initialRange(yData[0], yData[1]), yFull);

        // The label areas are sized first, so the plot takes the rest.
        float tickLength = dp(TICK_LENGTH_DP);
        float gap = dp(GAP_DP);
        Labels xLabels = new Labels(x, x.majorTicks(xShown, 0, 0), true);
        Labels yLabels = new Labels(y, y.majorTicks(yShown, 0, 0), false);
        RectF plot = new RectF(
                area.left + yLabels.across + tickLength + gap,
                area.top + yLabels.along / 2,
                area.right - xLabels.along / 2,
                area.bottom - xLabels.across - tickLength - gap);
        if (plot.isEmpty()) {
            lastPlot = null;
            return;
        }
        lastPlot = plot;
        lastXShown = xShown;
        lastYShown = yShown;
        lastXFull = xFull;
        lastYFull = yFull;
        fill(canvas, plot, style.getPlotAreaBackgroundColor());

        Plot mapping = new Plot(plot, x, xShown, y, yShown, density, columnSeries(drawn),
                columnSlotWidth(drawn, x, xShown, plot));
        drawGridlines(canvas, x, xLabels, plot, mapping, true);
        drawGridlines(canvas, y, yLabels, plot, mapping, false);

        canvas.save();
        canvas.clipRect(plot);
        for (Series<?> each : drawn) {
            each.draw(canvas, mapping);
        }
        canvas.restore();

        drawAxis(canvas, x, xShown, xLabels, plot, mapping, true, tickLength, gap);
        drawAxis(canvas, y, yShown, yLabels, plot, mapping, false, tickLength, gap);

        if (legend.isShown()) {
            drawLegend(canvas, drawn, plot);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Axis<?, ?> x = xAxis;
        Axis<?, ?> y = yAxis;
        boolean gestures = x != null && (x.isGesturePanning() || x.isGestureZooming())
                || y != null && (y.isGesturePanning() || y.isGestureZooming());
        if (!gestures) {
            return super.onTouchEvent(event);
        }
        if (gestureDetector == null) {
            createGestureDetectors();
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** The gesture detectors need a looper, so they are made on the UI thread at the first touch. */
    private void createGestureDetectors() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return pan(distanceX, distanceY);
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }
        });
    }

    private boolean pan(float distanceX, float distanceY) {
        Axis<?, ?> x = xAxis;
        Axis<?, ?> y = yAxis;
        RectF plot = lastPlot;
        if (plot == null || x == null || y == null) {
            return false;
        }
        boolean moved = false;
        if (x.isGesturePanning()) {
            double[] shown = lastXShown;
            x.pan(distanceX / plot.width() * (shown[1] - shown[0]), shown, lastXFull);
            moved = true;
        }
        if (y.isGesturePanning()) {
            double[] shown = lastYShown;
            y.pan(-distanceY / plot.height() * (shown[1] - shown[0]), shown, lastYFull);
            moved = true;
        }
        if (moved) {
            if (getParent() != null) {
                if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
            }
            invalidate();
        }
        return moved;
    }

    private boolean zoom(float scaleFactor, float focusX, float focusY) {
        Axis<?, ?> x = xAxis;
        Axis<?, ?> y = yAxis;
        RectF plot = lastPlot;
        if (plot == null || x == null || y == null || scaleFactor <= 0) {
            return false;
        }
        boolean zoomed = false;
        if (x.isGestureZooming()) {
            double[] shown = lastXShown;
            double focus = shown[0] + (focusX - plot.left) / plot.width() * (shown[1] - shown[0]);
            x.zoom(1 / scaleFactor, focus, shown, lastXFull);
            zoomed = true;
        }
        if (y.isGestureZooming()) {
            double[] shown = lastYShown;
            double focus = shown[0] + (plot.bottom - focusY) / plot.height() * (shown[1] - shown[0]);
            y.zoom(1 / scaleFactor, focus, shown, lastYFull);
            zoomed = true;
        }
        if (zoomed) {
            if (getParent() != null) {
                if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
            }
            invalidate();
        }
        return zoomed;
    }

    /** The major ticks of an axis with their label lines, and the room the labels need. */
    private final class Labels {
        final List<Double> ticks;
        final List<String[]> lines = new ArrayList<String[]>();
        final TickStyle tickStyle;
        /** Room across the axis (height below an x axis, width beside a y axis). */
        final float across;
        /** Room along the axis that one label takes. */
        final float along;

        Labels(Axis<?, ?> axis, List<Double> ticks, boolean horizontalAxis) {
            this.ticks = ticks;
            this.tickStyle = axis.getStyle().getTickStyle();
            setTextSize(tickStyle.getLabelTextSize());
            float width = 0;
            float height = 0;
            for (Double tick : ticks) {
                String[] labelLines = axis.label(tick).split("\n");
                lines.add(labelLines);
                if (axis.getExpectedLongestLabel() == null) {
                    width = Math.max(width, blockWidth(labelLines));
                    height = Math.max(height, labelLines.length * paint.getFontSpacing());
                }
            }
            if (axis.getExpectedLongestLabel() != null) {
                String[] expected = axis.getExpectedLongestLabel().split("\n");
                width = blockWidth(expected);
                height = expected.length * paint.getFontSpacing();
            }
            switch (tickStyle.getLabelOrientation()) {
                case VERTICAL:
                    across = horizontalAxis ? width : height;
                    along = horizontalAxis ? height : width;
                    break;
                case DIAGONAL:
                    across = (width + height) * DIAGONAL;
                    along = (width + height) * DIAGONAL;
                    break;
                default:
                    across = horizontalAxis ? height : width;
                    along = horizontalAxis ? width : height;
                    break;
            }
        }
    }

    private void drawGridlines(Canvas canvas, Axis<?, ?> axis, Labels labels, RectF plot, Plot mapping,
            boolean horizontalAxis) {
        GridlineStyle gridlineStyle = axis.getStyle().getGridlineStyle();
        if (!gridlineStyle.isGridlinesShown()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(0xffdddddd);
        paint.setPathEffect(gridlineStyle.isGridlinesDashed() ? new DashPathEffect(new float[]{dp(4), dp(4)}, 0) : null);
        for (Double tick : labels.ticks) {
            if (horizontalAxis) {
                float px = mapping.xPixel(tick);
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            } else {
                float py = mapping.yPixel(tick);
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
        }
        paint.setPathEffect(null);
    }

    private void drawAxis(Canvas canvas, Axis<?, ?> axis, double[] shown, Labels labels, RectF plot, Plot mapping,
            boolean horizontalAxis, float tickLength, float gap) {
        AxisStyle axisStyle = axis.getStyle();
        TickStyle tickStyle = axisStyle.getTickStyle();
        paint.setStyle(Paint.Style.STROKE);

        // Ticks just beyond an end show while their labels still reach into the axis, if that end
        // persists them.
        List<Double> ticks = new ArrayList<Double>(labels.ticks);
        List<String[]> lines = new ArrayList<String[]>(labels.lines);
        double reach = labels.along / 2 / (horizontalAxis ? plot.width() : plot.height()) * (shown[1] - shown[0]);
        List<Double> beyond = new ArrayList<Double>();
        for (Double tick : axis.majorTicks(shown, axis.persistsLow() ? reach : 0, axis.persistsHigh() ? reach : 0)) {
            if (tick < shown[0] || tick > shown[1]) {
                beyond.add(tick);
            }
        }
        setTextSize(tickStyle.getLabelTextSize());
        for (Double tick : beyond) {
            ticks.add(tick);
            lines.add(axis.label(tick).split("\n"));
        }

        paint.setStrokeWidth(dp(1));
        if (tickStyle.isMinorTicksShown() && labels.ticks.size() > 1) {
            paint.setColor(tickStyle.getLineColor());
            TreeSet<Double> sorted = new TreeSet<Double>(labels.ticks);
            Double previous = null;
            for (Double tick : sorted) {
                if (previous != null) {
                    drawTick(canvas, (previous + tick) / 2, mapping, plot, horizontalAxis, tickLength / 2);
                }
                previous = tick;
            }
        }
        for (int i = 0; i < ticks.size(); i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(tickStyle.getLineColor());
            drawTick(canvas, ticks.get(i), mapping, plot, horizontalAxis, tickLength);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(tickStyle.getLabelColor());
            if (horizontalAxis) {
                drawLabel(canvas, lines.get(i), mapping.xPixel(ticks.get(i)), plot.bottom + tickLength + gap,
                        tickStyle.getLabelOrientation(), true);
            } else {
                drawLabel(canvas, lines.get(i), plot.left - tickLength - gap, mapping.yPixel(ticks.get(i)),
                        tickStyle.getLabelOrientation(), false);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axisStyle.getLineColor());
        paint.setStrokeWidth(dp(axisStyle.getLineWidth()));
        if (horizontalAxis) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        } else {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
    }

    private void drawTick(Canvas canvas, double position, Plot mapping, RectF plot, boolean horizontalAxis,
            float length) {
        if (horizontalAxis) {
            float px = mapping.xPixel(position);
            canvas.drawLine(px, plot.bottom, px, plot.bottom + length, paint);
        } else {
            float py = mapping.yPixel(position);
            canvas.drawLine(plot.left - length, py, plot.left, py, paint);
        }
    }

    /**
     * Draws the lines of a label at an anchor: below an x tick (centred when horizontal) or left of
     * a y tick (ending there). Rotated labels turn about the anchor and end there.
     */
    private void drawLabel(Canvas canvas, String[] lines, float anchorX, float anchorY,
            TickMark.Orientation orientation, boolean horizontalAxis) {
        float lineHeight = paint.getFontSpacing();
        float height = lines.length * lineHeight;
        canvas.save();
        canvas.translate(anchorX, anchorY);
        float top;
        if (orientation == TickMark.Orientation.HORIZONTAL && horizontalAxis) {
            paint.setTextAlign(Paint.Align.CENTER);
            top = 0;
        } else {
            if (orientation == TickMark.Orientation.VERTICAL) {
                canvas.rotate(-90);
            } else if (orientation == TickMark.Orientation.DIAGONAL) {
                canvas.rotate(-45);
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            top = -height / 2;
        }
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, top + (i + 1) * lineHeight - paint.descent(), paint);
        }
        canvas.restore();
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawLegend(Canvas canvas, List<Series<?>> drawn, RectF plot) {
        List<Series<?>> titled = new ArrayList<Series<?>>();
        for (Series<?> each : drawn) {
            if (each.getTitle() != null) {
                titled.add(each);
            }
        }
        if (titled.isEmpty()) {
            return;
        }
        LegendStyle legendStyle = legend.getStyle();
        setTextSize(legendStyle.getTextSize());
        float lineHeight = paint.getFontSpacing();
        float padding = dp(legendStyle.getPadding());
        float symbolWidth = legendStyle.isSymbolsShown() ? dp(legendStyle.getSymbolWidth()) : 0;
        float symbolGap = legendStyle.isSymbolsShown() ? dp(legendStyle.getSymbolLabelGap()) : 0;
        float rowMargin = dp(legendStyle.getRowVerticalMargin());
        float textWidth = 0;
        for (Series<?> each : titled) {
            textWidth = Math.max(textWidth, paint.measureText(each.getTitle()));
        }
        float width = 2 * padding + symbolWidth + symbolGap + textWidth;
        float height = 2 * padding + titled.size() * lineHeight + (titled.size() - 1) * rowMargin;

        // Inside the plot area, in its top right corner.
        RectF box = new RectF(plot.right - padding - width, plot.top + padding, plot.right - padding,
                plot.top + padding + height);
        float cornerRadius = dp(legendStyle.getCornerRadius());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(legendStyle.getBackgroundColor());
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
        if (legendStyle.getBorderWidth() > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(legendStyle.getBorderWidth()));
            paint.setColor(legendStyle.getBorderColor());
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
        }

        // Symbols on the left; the titles share the column right of them.
        float textLeft = box.left + padding + symbolWidth + symbolGap;
        float textRight = box.right - padding;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < titled.size(); i++) {
            float rowTop = box.top + padding + i * (lineHeight + rowMargin);
            if (legendStyle.isSymbolsShown()) {
                float symbolHeight = Math.min(symbolWidth, lineHeight);
                float symbolTop = rowTop + (lineHeight - symbolHeight) / 2;
                float symbolCornerRadius = dp(legendStyle.getSymbolCornerRadius());
                paint.setColor(titled.get(i).legendColor());
                canvas.drawRoundRect(new RectF(box.left + padding, symbolTop, box.left + padding + symbolWidth,
                        symbolTop + symbolHeight), symbolCornerRadius, symbolCornerRadius, paint);
            }
            paint.setColor(legendStyle.getTextColor());
            float baseline = rowTop + lineHeight - paint.descent();
            switch (legendStyle.getTextAlignment()) {
                case View.TEXT_ALIGNMENT_CENTER:
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(titled.get(i).getTitle(), (textLeft + textRight) / 2, baseline, paint);
                    break;
                case View.TEXT_ALIGNMENT_TEXT_END:
                case View.TEXT_ALIGNMENT_VIEW_END:
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(titled.get(i).getTitle(), textRight, baseline, paint);
                    break;
                default:
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(titled.get(i).getTitle(), textLeft, baseline, paint);
                    break;
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static List<ColumnSeries> columnSeries(List<Series<?>> drawn) {
        List<ColumnSeries> columns = new ArrayList<ColumnSeries>();
        for (Series<?> each : drawn) {
            if (each instanceof ColumnSeries) {
                columns.add((ColumnSeries) each);
            }
        }
        return columns;
    }

    /** The room of one x value for columns: the smallest distance between two x values of columns. */
    private float columnSlotWidth(List<Series<?>> drawn, Axis<?, ?> x, double[] xShown, RectF plot) {
        TreeSet<Double> positions = new TreeSet<Double>();
        for (ColumnSeries column : columnSeries(drawn)) {
            for (DataPoint<?, ?> point : column.points()) {
                positions.add(x.toDouble(point.x));
            }
        }
        double smallest = Double.MAX_VALUE;
        Double previous = null;
        for (Double position : positions) {
            if (previous != null) {
                smallest = Math.min(smallest, position - previous);
            }
            previous = position;
        }
        if (smallest == Double.MAX_VALUE) {
            return Math.min(plot.width(), dp(40));
        }
        return (float) (smallest / (xShown[1] - xShown[0]) * plot.width());
    }

    private static void extend(double[] range, double value) {
        if (Double.isNaN(range[0]) || value < range[0]) {
            range[0] = value;
        }
        if (Double.isNaN(range[1]) || value > range[1]) {
            range[1] = value;
        }
    }

    private void fill(Canvas canvas, RectF rect, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }

    private void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    private float blockWidth(String[] lines) {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return width;
    }

    private float dp(float value) {
        return value * density;
    }
}
