/*
 * Lists the three chart kinds, each carrying the string resource id that GraphActivity resolves
 * for the legend text. GraphActivity switches on these values and can receive one as a
 * serializable intent extra.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum GrowthChartType {

    WEIGHT(R.string.growth_chart_graph_title_weight),
    HEIGHT(R.string.growth_chart_graph_title_height),
    HEAD(R.string.growth_chart_graph_title_head);

    private final int babyLegendTextResourceId;

    GrowthChartType(int babyLegendTextResourceId) {
        this.babyLegendTextResourceId = babyLegendTextResourceId;
    }

    public int getBabyLegendTextResourceId() {
        return babyLegendTextResourceId;
    }
}
