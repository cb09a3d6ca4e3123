// Stand-in for the column series style of the com.rentavan.charts library (not in the tree, not
// served): the fill of each column (FLAT in the area colour, or NONE) and its outline.
package com.rentavan.charts;

import android.graphics.Color;

public class ColumnSeriesStyle extends SeriesStyle {

    private int areaColor = Color.GRAY;
    private boolean lineShown = true;
    private final int lineColor = Color.DKGRAY;

    public ColumnSeriesStyle() {
        super(FillStyle.FLAT);
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setLineShown(boolean lineShown) {
        this.lineShown = lineShown;
    }

    int getAreaColor() {
        return areaColor;
    }

    boolean isLineShown() {
        return lineShown;
    }

    int getLineColor() {
        return lineColor;
    }
}
