// Stand-in for the GraphView 3 charting library as forked under com.jjoe64_v3 (no registry serves
// this package): a View that draws its series on a Canvas inside a plot area with vertical labels
// on the left, horizontal labels below, grid lines, and an optional legend. Labels that are not
// given are generated from the data range through formatLabel, which subclasses may override. A
// viewport narrows the x range; when scrollable or scalable, dragging moves it and pinching
// resizes it within the data.
package com.jjoe64_v3.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

    /** One value of a series. */
    public static class GraphViewData {
        final double valueX;
        final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    /**
     * A named, coloured run of values; the description is the legend text. A type override draws
     * the series in another way than the graph draws its own.
     */
    public static class GraphViewSeries {
        final String description;
        final int color;
        final GraphViewData[] values;
        final GraphViewSeriesTypeOverride typeOverride;

        public GraphViewSeries(String description, Integer color, GraphViewData[] values) {
            this(description, color, values, null);
        }

        public GraphViewSeries(String description, Integer color, GraphViewData[] values,
                GraphViewSeriesTypeOverride typeOverride) {
            this.description = description;
            this.color = color != null ? color.intValue() : DEFAULT_SERIES_COLOR;
            this.values = values;
            this.typeOverride = typeOverride;
        }
    }

    /** LINE draws a series as a line, also in a bar graph. */
    public enum GraphViewSeriesTypeOverride {
        LINE
    }

    /** Where the legend sits along the right edge of the plot. */
    public enum LegendAlign {
        /**
         * Only TOP exists here; GraphView 3 also offers MIDDLE and BOTTOM.
         */
        TOP
    }

    private static final int DEFAULT_SERIES_COLOR = 0xff0077cc;
    private static final int GENERATED_LABEL_COUNT = 5;
    private static final float LABEL_TEXT_SIZE_SP = 12;
    private static final float DEFAULT_LEGEND_WIDTH_DP = 120;
    private static final float DEFAULT_HEIGHT_DP = 200;

    private final String title;
    final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private String[] horizontalLabels;
    private String[] verticalLabels;
    private boolean showLegend;
    private LegendAlign legendAlign = LegendAlign.TOP;
    private float legendWidth;
    private int axisFontColor = Color.GRAY;
    private int gridColor = Color.LTGRAY;
    private boolean showGrid = true;
    private boolean showLabels = true;
    private final GraphView background;
    private boolean supportsDoubleLineXLabels = true;
    private double viewportStart;
    private double viewportSize;
    private boolean scrollable;
    private boolean scalable;
    private RectF lastPlot;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public GraphView(Context context, String title) {
        this(context, title, null);
    }

    GraphView(Context context, String title, GraphView background) {
        super(context);
        this.title = title;
        this.background = background;
        this.density = context.getResources().getDisplayMetrics().density;
        this.legendWidth = dp(DEFAULT_LEGEND_WIDTH_DP);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(dp(2));
    }

    /**
     * The variant with grid and label switches: axisColor colours the grid and the labels alike.
     */
    GraphView(Context context, String title, boolean showGrid, int axisColor, boolean showLabels,
            GraphView background) {
        this(context, title, background);
        this.showGrid = showGrid;
        this.showLabels = showLabels;
        this.gridColor = axisColor;
        this.axisFontColor = axisColor;
    }

    public void addSeries(GraphViewSeries graphViewSeries) {
        series.add(graphViewSeries);
        postInvalidate();
    }

    /** Labels spread evenly from the left edge to the right edge of the plot. */
    public void setHorizontalLabels(String[] horizontalLabels) {
        this.horizontalLabels = horizontalLabels;
        postInvalidate();
    }

    /** Labels spread evenly from the top of the plot to its bottom. */
    public void setVerticalLabels(String[] verticalLabels) {
        this.verticalLabels = verticalLabels;
        postInvalidate();
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
        postInvalidate();
    }

    public void setLegendAlign(LegendAlign legendAlign) {
        this.legendAlign = legendAlign;
        postInvalidate();
    }

    public void setLegendWidthInDp(int legendWidthInDp) {
        this.legendWidth = dp(legendWidthInDp);
        postInvalidate();
    }

    public void setAxisFontColor(int axisFontColor) {
        this.axisFontColor = axisFontColor;
        postInvalidate();
    }

    /** Whether horizontal labels break at \n into two lines (the default) or stay on one line. */
    public void setSupportsDoubleLineXLabels(boolean supportsDoubleLineXLabels) {
        this.supportsDoubleLineXLabels = supportsDoubleLineXLabels;
        postInvalidate();
    }

    /** Shows x from start to start + size only. */
    public void setViewPort(double start, double size) {
        // A size of zero or less is kept and shows the whole x range here, where GraphView 3
        // throws on a negative size.
        this.viewportStart = start;
        this.viewportSize = size;
        postInvalidate();
    }

    /** Lets a horizontal drag move the viewport. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Lets a pinch resize the viewport. */
    public void setScalable(boolean scalable) {
        // This leaves scrollable as it is, unlike GraphView 3, which also makes the graph
        // scrollable when scaling is turned on.
        this.scalable = scalable;
    }

    /**
     * Text of a generated label: the value with as many decimals as the span of its axis needs.
     */
    protected String formatLabel(double value, boolean isValueX) {
        double[] range = isValueX ? xRange() : yRange();
        double span = range[1] - range[0];
        NumberFormat format = NumberFormat.getNumberInstance();
        if (span == 0 || span > 100) {
            format.setMaximumFractionDigits(0);
        } else if (span > 1) {
            format.setMaximumFractionDigits(1);
        } else {
            format.setMaximumFractionDigits(3);
        }
        return format.format(value);
    }

    /** Draws one series inside the plot, with the value ranges of the whole graph. */
    abstract void drawSeries(Canvas canvas, GraphViewSeries graphViewSeries, RectF plot, double[] xRange,
            double[] yRange);

    /** Draws a series as a line through its values in order, each placed by its x and y. */
    final void drawLine(Canvas canvas, GraphViewSeries graphViewSeries, RectF plot, double[] xRange,
            double[] yRange, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < graphViewSeries.values.length; i++) {
            GraphViewData data = graphViewSeries.values[i];
            float x = (float) (plot.left + (data.valueX - xRange[0]) / (xRange[1] - xRange[0]) * plot.width());
            float y = (float) (plot.bottom - (data.valueY - yRange[0]) / (yRange[1] - yRange[0]) * plot.height());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(graphViewSeries.color);
        canvas.drawPath(path, paint);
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
                if (!scrollable || viewportSize <= 0 || lastPlot == null) {
                    return false;
                }
                moveViewport(viewportStart + distanceX / lastPlot.width() * viewportSize, viewportSize);
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scalable || viewportSize <= 0 || detector.getScaleFactor() <= 0) {
                    return false;
                }
                double size = viewportSize / detector.getScaleFactor();
                moveViewport(viewportStart + (viewportSize - size) / 2, size);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable && !scalable) {
            return super.onTouchEvent(event);
        }
        if (gestureDetector == null) {
            createGestureDetectors();
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Moves the viewport, keeping it inside the data. */
    private void moveViewport(double start, double size) {
        double[] data = dataXRange();
        size = Math.max((data[1] - data[0]) / 100, Math.min(data[1] - data[0], size));
        start = Math.max(data[0], Math.min(data[1] - size, start));
        viewportStart = start;
        viewportSize = size;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(DEFAULT_HEIGHT_DP) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double[] xRange = xRange();
        double[] yRange = yRange();
        String[] vertical = verticalLabels != null ? verticalLabels : generateLabels(yRange, false);
        String[] horizontal = horizontalLabels != null ? horizontalLabels : generateLabels(xRange, true);
        if (!supportsDoubleLineXLabels) {
            horizontal = horizontal.clone();
            for (int i = 0; i < horizontal.length; i++) {
                horizontal[i] = horizontal[i].replace('\n', ' ');
            }
        }

        float lineHeight = paint.getFontSpacing();
        float gap = dp(4);
        float top = getPaddingTop() + maxLines(vertical) * lineHeight / 2;
        if (title != null && title.length() > 0) {
            top += lineHeight;
        }
        float left = getPaddingLeft();
        if (showLabels) {
            left += maxWidth(vertical) + gap;
        }
        float bottom = getHeight() - getPaddingBottom();
        if (showLabels) {
            bottom -= maxLines(horizontal) * lineHeight + gap;
        }
        float right = getWidth() - getPaddingRight() - maxWidth(horizontal) / 2;
        RectF plot = new RectF(left, top, Math.max(left, right), Math.max(top, bottom));
        lastPlot = plot;

        paint.setStyle(Paint.Style.FILL);
        if (title != null && title.length() > 0) {
            paint.setColor(axisFontColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, getWidth() / 2f, getPaddingTop() + lineHeight, paint);
        }

        drawGridAndLabels(canvas, plot, vertical, horizontal, lineHeight, gap);

        canvas.save();
        canvas.clipRect(plot);
        if (background != null) {
            for (GraphViewSeries backgroundSeries : background.series) {
                background.drawSeries(canvas, backgroundSeries, plot, xRange, yRange);
            }
        }
        for (GraphViewSeries graphViewSeries : series) {
            if (graphViewSeries.typeOverride == GraphViewSeriesTypeOverride.LINE) {
                drawLine(canvas, graphViewSeries, plot, xRange, yRange, linePaint);
            } else {
                drawSeries(canvas, graphViewSeries, plot, xRange, yRange);
            }
        }
        canvas.restore();

        if (showLegend) {
            drawLegend(canvas, plot, lineHeight);
        }
    }

    private void drawGridAndLabels(Canvas canvas, RectF plot, String[] vertical, String[] horizontal,
            float lineHeight, float gap) {
        paint.setStrokeWidth(1);
        for (int i = 0; i < vertical.length; i++) {
            float y = vertical.length == 1 ? plot.top : plot.top + plot.height() * i / (vertical.length - 1);
            if (showGrid) {
                paint.setColor(gridColor);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (showLabels) {
                paint.setColor(axisFontColor);
                paint.setTextAlign(Paint.Align.RIGHT);
                String[] lines = vertical[i].split("\n");
                float firstBaseline = y - (lines.length - 1) * lineHeight / 2 + lineHeight / 3;
                for (int line = 0; line < lines.length; line++) {
                    canvas.drawText(lines[line], plot.left - gap, firstBaseline + line * lineHeight, paint);
                }
            }
        }
        for (int i = 0; i < horizontal.length; i++) {
            float x = horizontal.length == 1 ? plot.left : plot.left + plot.width() * i / (horizontal.length - 1);
            if (showGrid) {
                paint.setColor(gridColor);
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (showLabels) {
                paint.setColor(axisFontColor);
                paint.setTextAlign(Paint.Align.CENTER);
                String[] lines = horizontal[i].split("\n");
                for (int line = 0; line < lines.length; line++) {
                    canvas.drawText(lines[line], x, plot.bottom + gap + (line + 1) * lineHeight - paint.descent(), paint);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF plot, float lineHeight) {
        List<GraphViewSeries> shown = new ArrayList<GraphViewSeries>();
        for (GraphViewSeries graphViewSeries : series) {
            if (graphViewSeries.description != null && graphViewSeries.description.length() > 0) {
                shown.add(graphViewSeries);
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        float padding = dp(4);
        float symbol = lineHeight * 0.6f;
        float height = shown.size() * lineHeight + 2 * padding;
        // LegendAlign.TOP: the legend sits in the top right corner of the plot.
        RectF box = new RectF(plot.right - legendWidth - padding, plot.top + padding, plot.right - padding,
                plot.top + padding + height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(180, 100, 100, 100));
        canvas.drawRoundRect(box, padding, padding, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < shown.size(); i++) {
            float rowTop = box.top + padding + i * lineHeight;
            paint.setColor(shown.get(i).color);
            canvas.drawRect(box.left + padding, rowTop + (lineHeight - symbol) / 2, box.left + padding + symbol,
                    rowTop + (lineHeight + symbol) / 2, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(shown.get(i).description, box.left + 2 * padding + symbol,
                    rowTop + lineHeight - paint.descent(), paint);
        }
    }

    private String[] generateLabels(double[] range, boolean isValueX) {
        String[] labels = new String[GENERATED_LABEL_COUNT];
        for (int i = 0; i < labels.length; i++) {
            double fraction = (double) i / (labels.length - 1);
            // Vertical labels run from the top (the maximum) down.
            double value = isValueX ? range[0] + (range[1] - range[0]) * fraction
                    : range[1] - (range[1] - range[0]) * fraction;
            labels[i] = formatLabel(value, isValueX);
        }
        return labels;
    }

    /** The viewport when one is set, else the x range of the data. */
    double[] xRange() {
        if (viewportSize > 0) {
            return new double[]{viewportStart, viewportStart + viewportSize};
        }
        return dataXRange();
    }

    /** Smallest and largest x of all values, including those of the background graph. */
    private double[] dataXRange() {
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (GraphViewSeries graphViewSeries : allSeries()) {
            for (GraphViewData data : graphViewSeries.values) {
                range[0] = Math.min(range[0], data.valueX);
                range[1] = Math.max(range[1], data.valueX);
            }
        }
        return settle(range);
    }

    /** Smallest and largest y of all values, including those of the background graph. */
    double[] yRange() {
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (GraphViewSeries graphViewSeries : allSeries()) {
            for (GraphViewData data : graphViewSeries.values) {
                range[0] = Math.min(range[0], data.valueY);
                range[1] = Math.max(range[1], data.valueY);
            }
        }
        return settle(range);
    }

    private List<GraphViewSeries> allSeries() {
        List<GraphViewSeries> all = new ArrayList<GraphViewSeries>(series);
        if (background != null) {
            all.addAll(background.series);
        }
        return all;
    }

    /** An empty range becomes 0..1; a single value v becomes v..v+1. */
    private static double[] settle(double[] range) {
        if (range[0] > range[1]) {
            return new double[]{0, 1};
        }
        if (range[0] == range[1]) {
            return new double[]{range[0], range[0] + 1};
        }
        return range;
    }

    private float maxWidth(String[] labels) {
        float width = 0;
        for (String label : labels) {
            for (String line : label.split("\n")) {
                width = Math.max(width, paint.measureText(line));
            }
        }
        return width;
    }

    private static int maxLines(String[] labels) {
        int lines = 1;
        for (String label : labels) {
            lines = Math.max(lines, label.split("\n").length);
        }
        return lines;
    }

    final float dp(float value) {
        return value * density;
    }
}
