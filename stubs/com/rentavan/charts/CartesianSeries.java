// Stand-in for the cartesian series of the com.rentavan.charts library (not in the tree, not
// served): a series plotted against an x and a y axis.
package com.rentavan.charts;

public abstract class CartesianSeries<S extends SeriesStyle> extends Series<S> {

    CartesianSeries(S style) {
        super(style);
    }
}
