// Stand-in for the legend of the com.rentavan.charts library (not in the tree, not served): a box
// listing the titled series of the chart, hidden (GONE) until made VISIBLE. It is placed inside the
// plot area, in its top right corner, with the symbols left of the titles.
package com.rentavan.charts;

import android.view.View;

public class Legend {

    public enum Placement {
        INSIDE_PLOT_AREA
    }

    public enum Position {
        TOP_RIGHT
    }

    public enum SymbolAlignment {
        LEFT
    }

    private final ChartView chart;
    private int visibility = View.GONE;
    private Placement placement = Placement.INSIDE_PLOT_AREA;
    private Position position = Position.TOP_RIGHT;
    private LegendStyle style = new LegendStyle();

    Legend(ChartView chart) {
        this.chart = chart;
    }

    /** View.VISIBLE, View.INVISIBLE or View.GONE; only VISIBLE draws the legend. */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        chart.redrawChart();
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
        chart.redrawChart();
    }

    public void setPosition(Position position) {
        this.position = position;
        chart.redrawChart();
    }

    public void setStyle(LegendStyle style) {
        this.style = style;
        chart.redrawChart();
    }

    boolean isShown() {
        return visibility == View.VISIBLE;
    }

    LegendStyle getStyle() {
        return style;
    }
}
