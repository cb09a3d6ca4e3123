/*
 * Supplies rows for a list or spinner of every report type, in the enum's declaration order. Each
 * row shows the type's icon and short label in the skin's highlight text colour. A marker icon is
 * visible only on the row whose type matches the one passed to setSelectedReportType.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SelectAReportRowAdapter extends BaseAdapter {

    private final Activity activity;

    private ReportType[] values;

    /**
     * Null until setSelectedReportType is called, and while it is null no row shows the selected
     * marker.
     */
    private ReportType selectedReportType;

    public SelectAReportRowAdapter(final Activity activity) {
        this.activity = activity;

        values = ReportType.values();
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(final int i) {
        return values[i];
    }

    @Override
    public long getItemId(final int i) {
        // Item ids are simply positions, which works because the array does not change after
        // construction.
        return i;
    }

    @Override
    public View getView(final int i, final View convertView, final ViewGroup viewGroup) {
        final ReportType reportType = values[i];

        final View row;

        // Reuses a recycled row when one is given, so every view on the row is reset below and
        // none keeps values from its earlier type.
        if ( convertView == null ) {
            row = activity.getLayoutInflater().inflate(R.layout.spinner_row_report_type, null);
        } else {
            row = convertView;
        }

        // A fresh registry is created on every row build to look up the current skin's text
        // colour.
        final ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
        SkinConfigFactory f = registry.skin().getSkinConfigFactory();

        final ImageView iconView = (ImageView) row.findViewById(R.spinner_row_report_type.icon);
        iconView.setImageResource(reportType.getIconResource());

        final TextView labelView = (TextView) row.findViewById(R.spinner_row_report_type.label);
        labelView.setText(reportType.getShortLabel(activity));
        labelView.setTextColor(f.borderless_button_highlight_text_color());

        final View selectedIcon = row.findViewById(R.spinner_row_report_type.selected_icon);

        // equals with a null selection is false, so every row hides the marker until a type is
        // selected.
        if ( reportType.equals(selectedReportType) ) {
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            selectedIcon.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Rows already on screen change only when they are rebuilt, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedReportType(final ReportType selectedReportType) {
        this.selectedReportType = selectedReportType;
    }
}
