/*
 * Hosts the chart's three stacked child views: a background layer, the plot-area view and a
 * foreground layer, added in that order so the foreground is drawn on top. computeInsets sizes the
 * axis margins, and onLayout subtracts them from the container's size to get chartBounds. Those
 * bounds position the plot area and are passed to axes, series and the crosshair when they lay out
 * or draw. createChildViews must run before the container is measured, laid out or styled, because
 * those steps use the children without null checks. refreshIfNeeded redraws, relayouts and
 * notifies listeners only while the model is updating or needs layout.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("ViewConstructor")
class ChartContainer extends ViewGroup {

    /**
     * The shared chart state: axes, series, crosshair, annotations' layout flag and the change
     * notifier all come from here.
     */
    private final ChartModel model;

    /**
     * The plot rectangle in container-local pixels, recomputed on every layout; an empty rectangle
     * suppresses all child drawing.
     */
    final Rect chartBounds = new Rect();
    /**
     * Axis margins in pixels, filled by computeInsets and read by onLayout; they stay zero until
     * computeInsets runs.
     */
    int topInset;
    int bottomInset;
    int leftInset;
    int rightInset;

    private BackgroundLayer backgroundLayer;
    private PlotArea plotArea;
    private ForegroundLayer foregroundLayer;

    ChartContainer(Context context, ChartModel model) {
        super(context);
        this.model = model;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is forced onto the layers as EXACTLY specs, so their MATCH_PARENT
        // params yield exactly the container's size.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        // make sure that the children are measured with the right dims
        foregroundLayer.measure(widthSpec, heightSpec);
        backgroundLayer.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A reversed rectangle has a negative width or height, so nothing is laid out.
        if (l > r || t > b) {
            return;
        }
        // For example, a 400x300 container with left 40 and bottom 30 and no other insets gives
        // chartBounds (40, 0, 400, 270).
        chartBounds.set(0, 0, r - l, b - t);
        chartBounds.left += leftInset;
        chartBounds.top += topInset;
        chartBounds.right -= rightInset;
        chartBounds.bottom -= bottomInset;
        // When insets meet or exceed the size, the rectangle is empty and children keep their
        // previous layout.
        if (chartBounds.isEmpty()) {
            // if there's no space. Nothing can be drawn. Forget about it.
            return;
        }

        // A crosshair placed for the old geometry is hidden before the children move.
        dismissCrosshair();
        backgroundLayer.layout(0, 0, r - l, b - t);
        // Only the plot area sits inside the insets; both layers span the whole container.
        LayoutUtils.layoutInRect(plotArea.getView(), chartBounds);
        foregroundLayer.setXOffset(-leftInset);
        foregroundLayer.setYOffset(-topInset);
        // Axes are laid out against the new chartBounds before the plot area updates and the
        // foreground is laid out.
        if (model.isLayoutRequired()) {
            layoutAnnotations(l, t, r, b);
        }
        updatePlotArea();
        foregroundLayer.layout(0, 0, r - l, b - t);
    }

    private void dismissCrosshair() {
        Crosshair crosshair = model.crosshair;
        if (crosshair != null && crosshair.isActive()) {
            crosshair.dismiss();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!chartBounds.isEmpty()) {
            super.dispatchDraw(canvas);
        }
    }

    void applyStyle(ChartStyle chartStyle) {
        backgroundLayer.setBackgroundColor(chartStyle.getCanvasBackgroundColor());
        // Clearing the container's and the foreground's backgrounds lets the canvas colour set on
        // the background layer show through.
        PlatformSupport.setBackground(this, null);
        PlatformSupport.setBackground(foregroundLayer, null);
        plotArea.setBackgroundColor(chartStyle.getPlotAreaBackgroundColor());
        plotArea.setBorderColor(chartStyle.getPlotAreaBorderColor());
        plotArea.setBorderWidth(chartStyle.getPlotAreaBorderWidth());
        // Each x and y axis re-reads its style after the chart style changes.
        for (Axis axis : model.getAllXAxes()) {
            axis.refreshStyle();
        }
        for (Axis axis : model.getAllYAxes()) {
            axis.refreshStyle();
        }
    }

    void createChildViews() {
        backgroundLayer = new BackgroundLayer(getContext(), this);
        // Layers are added before and after the plot area, and that order sets their z-order.
        backgroundLayer.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(backgroundLayer);

        plotArea = createPlotArea();
        LayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plotArea.setLayoutParams(params);
        addView(plotArea.getView());

        foregroundLayer = new ForegroundLayer(getContext(), this);
        foregroundLayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(foregroundLayer);
    }

    private PlotArea createPlotArea() {
        return PlatformSupport.createPlotArea(this.getContext(), model);
    }

    void refreshIfNeeded() {
        // Nothing is done unless the model is updating or needs layout, so repeated calls do no
        // extra work.
        if (model.isUpdating() || model.isLayoutRequired()) {
            invalidate();
            requestLayout();
            Crosshair crosshair = model.crosshair;
            if (crosshair != null && crosshair.isActive()) {
                // An active crosshair is updated to the new data rather than dismissed.
                crosshair.update();
            }
            model.changeNotifier.notifyChanged();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        invalidateBackground();
        invalidateForeground();
    }

    void invalidateBackground() {
        if (backgroundLayer != null) {
            backgroundLayer.invalidate();
        }
    }

    void invalidateForeground() {
        if (foregroundLayer != null) {
            foregroundLayer.invalidate();
        }
    }

    public void refreshPlotArea() {
        plotArea.refresh();
    }

    void updatePlotArea() {
        plotArea.update();
    }

    void forceForegroundLayout() {
        if (foregroundLayer != null) {
            foregroundLayer.forceLayout();
        }
    }

    void forceBackgroundLayout() {
        if (backgroundLayer != null) {
            backgroundLayer.forceLayout();
        }
    }

    void invalidatePlotArea() {
        plotArea.redraw();
    }

    void resetPlotArea() {
        plotArea.reset();
    }

    void computeInsets() {
        // Axes at the NORMAL position take the bottom for x and the left for y; REVERSE takes the
        // top and right.
        bottomInset = AxisSizeCalculator.totalSize(model.xAxes, Axis.Position.NORMAL);
        topInset = AxisSizeCalculator.totalSize(model.xAxes, Axis.Position.REVERSE);
        leftInset = AxisSizeCalculator.totalSize(model.yAxes, Axis.Position.NORMAL);
        rightInset = AxisSizeCalculator.totalSize(model.yAxes, Axis.Position.REVERSE);
    }

    void drawAxes(Canvas canvas) {
        for (int xAxisIndex = 0; xAxisIndex < model.xAxes.axes.length; xAxisIndex++) {
            model.xAxes.axes[xAxisIndex].draw(canvas, chartBounds);
        }
        for (int yAxisIndex = 0; yAxisIndex < model.yAxes.axes.length; yAxisIndex++) {
            model.yAxes.axes[yAxisIndex].draw(canvas, chartBounds);
        }
    }

    void drawSeries(Canvas canvas) {
        for (Series series : model.series) {
            series.draw(canvas, chartBounds);
        }
    }

    void drawCrosshair(Canvas canvas) {
        Crosshair crosshair = model.crosshair;
        // The crosshair is drawn only when it exists, the model is not mid-update and its state is
        // SHOWN.
        if (crosshair == null || model.isUpdating() || crosshair.state != Crosshair.State.SHOWN) {
            return;
        }
        crosshair.draw(canvas, chartBounds);
    }

    void addGestureListener(ShinobiChart.OnGestureListener gestureListener) {
        foregroundLayer.addGestureListener(gestureListener);
    }

    void removeGestureListener(ShinobiChart.OnGestureListener gestureListener) {
        foregroundLayer.removeGestureListener(gestureListener);
    }

    void registerGestureListener(ShinobiChart.OnGestureListener gestureListener) {
        foregroundLayer.registerGestureListener(gestureListener);
    }

    void unregisterGestureListener(ShinobiChart.OnGestureListener gestureListener) {
        foregroundLayer.unregisterGestureListener(gestureListener);
    }

    private void layoutAnnotations(int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        for (int xAxisIndex = 0; xAxisIndex < model.xAxes.axes.length; xAxisIndex++) {
            model.xAxes.axes[xAxisIndex].layout(chartBounds, width, height);
        }
        for (int yAxisIndex = 0; yAxisIndex < model.yAxes.axes.length; yAxisIndex++) {
            model.yAxes.axes[yAxisIndex].layout(chartBounds, width, height);
        }
    }

    void addTooltip(Tooltip tooltip) {
        foregroundLayer.addView(tooltip);
    }

    void removeTooltip(Tooltip tooltip) {
        foregroundLayer.removeView(tooltip);
    }

    /**
     * BEHIND_DATA annotations go in the background layer, under the plot area; every other
     * position goes in the foreground layer, above it.
     */
    void addAnnotationView(View annotationView, Annotation.Position position) {
        if (position == Annotation.Position.BEHIND_DATA) {
            backgroundLayer.addView(annotationView);
        } else {
            foregroundLayer.addView(annotationView);
        }
    }

    void removeAnnotationView(View annotationView, Annotation.Position position) {
        if (position == Annotation.Position.BEHIND_DATA) {
            backgroundLayer.removeView(annotationView);
        } else {
            foregroundLayer.removeView(annotationView);
        }
    }

    void notifyPlotAreaChanged() {
        plotArea.notifyChanged();
    }

    public void setBackgroundImage(Bitmap image) {
        backgroundLayer.setBackgroundImage(image);
    }
}
