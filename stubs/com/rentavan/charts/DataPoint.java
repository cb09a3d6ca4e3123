// Stand-in for the data point of the com.rentavan.charts library (not in the tree, not served): an
// x value and a y value, each a Number or a Date to suit the axis it is plotted on.
package com.rentavan.charts;

public class DataPoint<X, Y> {

    final X x;
    final Y y;

    public DataPoint(X x, Y y) {
        this.x = x;
        this.y = y;
    }
}
