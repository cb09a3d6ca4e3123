// Stand-in for the tick mark settings of the com.rentavan.charts library (not in the tree, not
// served). ClippingMode says whether a tick just beyond an end of the shown range still shows its
// mark and label while the label reaches into the axis; Orientation is the direction of the labels.
package com.rentavan.charts;

public final class TickMark {

    public enum ClippingMode {
        TICKS_AND_LABELS_PERSIST,
        NEITHER_PERSIST
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL,
        DIAGONAL
    }

    private TickMark() {
    }
}
