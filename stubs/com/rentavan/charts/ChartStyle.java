// Stand-in for the chart style of the com.rentavan.charts library (not in the tree, not served):
// the colours behind the whole view, behind the area inside its padding, and behind the plot area.
package com.rentavan.charts;

import android.graphics.Color;

public class ChartStyle {

    private int backgroundColor = Color.WHITE;
    private int canvasBackgroundColor = Color.WHITE;
    private int plotAreaBackgroundColor = Color.WHITE;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCanvasBackgroundColor(int canvasBackgroundColor) {
        this.canvasBackgroundColor = canvasBackgroundColor;
    }

    public void setPlotAreaBackgroundColor(int plotAreaBackgroundColor) {
        this.plotAreaBackgroundColor = plotAreaBackgroundColor;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    int getCanvasBackgroundColor() {
        return canvasBackgroundColor;
    }

    int getPlotAreaBackgroundColor() {
        return plotAreaBackgroundColor;
    }
}
