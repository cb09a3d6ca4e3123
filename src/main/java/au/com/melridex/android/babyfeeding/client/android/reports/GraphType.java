/*
 * Defines two chart styles, each with a localized label resource. LINE is the default, and
 * getOther toggles between the two.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum GraphType {
    LINE (R.string.new_reports_activity_graph_type_line),
    BAR (R.string.new_reports_activity_graph_type_bar);

    private final int labelResourceId;

    public static GraphType getDefault() {
        return LINE;
    }
    
    private GraphType(int labelResourceId) {
        this.labelResourceId = labelResourceId;
    }

    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }

    /**
     * BAR maps to LINE, and every other value, which here means LINE, maps to BAR. Any value added
     * later would therefore also map to BAR.
     */
    public GraphType getOther() {
        GraphType returnValue;
        switch (this) {
            case BAR:
                returnValue = LINE;
                break;

            default:
                returnValue = BAR;
        }

        return returnValue;
    }
}
