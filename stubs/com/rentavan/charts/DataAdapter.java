// Stand-in for the data adapter of the com.rentavan.charts library (not in the tree, not served):
// the points of a series, in order. Points may be added from a worker thread while the chart draws.
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

public abstract class DataAdapter<X, Y> {

    private final List<DataPoint<X, Y>> points = new ArrayList<DataPoint<X, Y>>();

    public synchronized boolean isEmpty() {
        return points.isEmpty();
    }

    synchronized void addPoint(DataPoint<X, Y> point) {
        points.add(point);
    }

    synchronized List<DataPoint<X, Y>> snapshot() {
        return new ArrayList<DataPoint<X, Y>>(points);
    }
}
