// Stand-in for the chart interface of the com.rentavan.charts library (its public classes are not
// in the tree and no registry serves them): one x axis, one y axis, the series plotted against
// them, a legend, and the styles of the chart and its title. ChartView implements it.
package com.rentavan.charts;

import java.util.List;

public interface ShinobiChart {

    TitleStyle getTitleStyle();

    /** The library needs no key in this build; the key is accepted and not used. */
    void setLicenseKey(String licenseKey);

    ChartStyle getStyle();

    Axis<?, ?> getXAxis();

    Axis<?, ?> getYAxis();

    void setXAxis(Axis<?, ?> axis);

    void setYAxis(Axis<?, ?> axis);

    void removeXAxis(Axis<?, ?> axis);

    void removeYAxis(Axis<?, ?> axis);

    /** The series in the order they were added; a read-only view of the chart's own list. */
    List<Series<?>> getSeries();

    void addSeries(Series<?> series);

    void removeSeries(Series<?> series);

    Legend getLegend();

    /** Draws the chart again, picking up changes to styles and data. */
    void redrawChart();
}
