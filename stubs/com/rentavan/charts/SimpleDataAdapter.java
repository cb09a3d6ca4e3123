// Stand-in for the simple data adapter of the com.rentavan.charts library (not in the tree, not
// served): a data adapter filled by add.
package com.rentavan.charts;

public class SimpleDataAdapter<X, Y> extends DataAdapter<X, Y> {

    public void add(DataPoint<X, Y> point) {
        addPoint(point);
    }
}
