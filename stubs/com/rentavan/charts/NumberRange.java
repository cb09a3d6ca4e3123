// Stand-in for the number range of the com.rentavan.charts library (not in the tree, not served):
// the default range of a NumberAxis.
package com.rentavan.charts;

public class NumberRange {

    final double minimum;
    final double maximum;

    public NumberRange(Double minimum, Double maximum) {
        this.minimum = minimum.doubleValue();
        this.maximum = maximum.doubleValue();
    }
}
