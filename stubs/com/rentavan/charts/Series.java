// Stand-in for the series of the com.rentavan.charts library (not in the tree, not served): points
// from a data adapter, drawn in a style; the title is the series' text in the legend.
package com.rentavan.charts;

import android.graphics.Canvas;

import java.util.Collections;
import java.util.List;

public abstract class Series<S extends SeriesStyle> {

    private final S style;
    private DataAdapter<?, ?> dataAdapter;
    private String title;

    Series(S style) {
        this.style = style;
    }

    public S getStyle() {
        return style;
    }

    public void setDataAdapter(DataAdapter<?, ?> dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    /** The points to draw, in order; none without a data adapter. */
    List<? extends DataPoint<?, ?>> points() {
        if (dataAdapter == null) {
            return Collections.emptyList();
        }
        return dataAdapter.snapshot();
    }

    /** Draws the series inside the plot (the canvas is clipped to it). */
    abstract void draw(Canvas canvas, Plot plot);

    /** The colour of the series' symbol in the legend. */
    abstract int legendColor();
}
