/*
 * Lists the two growth chart standards, each tied to a string resource that getLabel resolves
 * through the given Context at call time.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum GrowthChartStandardType {

    CDC(R.string.growth_chart_standard_type_cdc),
    WHO(R.string.growth_chart_standard_type_who);

    private final int labelResourceId;

    GrowthChartStandardType(int labelResourceId) {
        this.labelResourceId = labelResourceId;
    }

    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }
}
