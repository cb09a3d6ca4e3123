// Stand-in for the gridline style of the com.rentavan.charts library (not in the tree, not served):
// whether an axis draws a line across the plot at each major tick, solid or dashed.
package com.rentavan.charts;

public class GridlineStyle {

    private boolean gridlinesShown;
    private boolean gridlinesDashed;

    public void setGridlinesShown(boolean gridlinesShown) {
        this.gridlinesShown = gridlinesShown;
    }

    public void setGridlinesDashed(boolean gridlinesDashed) {
        this.gridlinesDashed = gridlinesDashed;
    }

    boolean isGridlinesShown() {
        return gridlinesShown;
    }

    boolean isGridlinesDashed() {
        return gridlinesDashed;
    }
}
