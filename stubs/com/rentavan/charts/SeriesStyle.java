// Stand-in for the series style of the com.rentavan.charts library (not in the tree, not served):
// what every series style has, the way its area is filled (NONE or one FLAT colour).
package com.rentavan.charts;

public abstract class SeriesStyle {

    public enum FillStyle {
        NONE,
        FLAT
    }

    private FillStyle fillStyle;

    SeriesStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    FillStyle getFillStyle() {
        return fillStyle;
    }
}
