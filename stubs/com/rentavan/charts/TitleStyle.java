// Stand-in for the title style of the com.rentavan.charts library (not in the tree, not served):
// how a chart title would be drawn. The charts of this app set no title, so nothing is drawn from it.
package com.rentavan.charts;

import android.graphics.Color;
import android.graphics.Typeface;

public class TitleStyle {

    private int textColor = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;
    private float textSize = 14;
    private boolean overlapsChart;
    private float margin;
    private float padding;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** In sp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setOverlapsChart(boolean overlapsChart) {
        this.overlapsChart = overlapsChart;
    }

    /** In dp. */
    public void setMargin(float margin) {
        this.margin = margin;
    }

    /** In dp. */
    public void setPadding(float padding) {
        this.padding = padding;
    }
}
