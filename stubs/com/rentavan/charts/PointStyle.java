// Stand-in for the point style of the com.rentavan.charts library (not in the tree, not served): the
// dot drawn at each point of a line series, a disc of color with an inner disc of innerColor.
package com.rentavan.charts;

import android.graphics.Color;

public class PointStyle {

    private boolean pointsShown;
    private int color = Color.BLACK;
    private float radius = 4;
    private float innerRadius;
    private int innerColor = Color.WHITE;

    public void setPointsShown(boolean pointsShown) {
        this.pointsShown = pointsShown;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** In dp. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** In dp. */
    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    boolean isPointsShown() {
        return pointsShown;
    }

    int getColor() {
        return color;
    }

    float getRadius() {
        return radius;
    }

    float getInnerRadius() {
        return innerRadius;
    }

    int getInnerColor() {
        return innerColor;
    }
}
