/*
 * Builds the graph view for the graph type stored in the application properties, which are read
 * again on each create call. A line view is always built first as an overlay. A bar type wraps
 * that overlay in a bar view; any other type wraps it in a line view that uses a different
 * line-width dimension. All three views take the skin's axis font colour and hand their label text
 * to the supplied GraphLabelFormatter.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.content.Context;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.jjoe64_v3.graphview.BarGraphView;
import com.jjoe64_v3.graphview.GraphView;
import com.jjoe64_v3.graphview.LineGraphView;

public class GraphView_v3_Factory {

    private final Context context;
    private ApplicationPropertiesRegistry registry;

    public GraphView_v3_Factory(Context context) {
        this.context = context;
        this.registry = new ApplicationPropertiesRegistryImpl(context);
    }

    GraphView create(final GraphLabelFormatter graphLabelFormatter) {
        GraphType graphType = registry.getGraphType();

        GraphView returnValue;

        // The overlay's labels also go through the caller's formatter, so the overlay and the main
        // view format values the same way.
        LineGraphView overlayLineGraphView = new LineGraphView(context, "", true, registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor(), true, R.dimen.line_graph_view_line_width_1) {
            @Override
            protected String formatLabel(double value, boolean isValueX) {
                return graphLabelFormatter.formatLabel(value, isValueX);
            }
        };

        switch (graphType) {
            case BAR:
                returnValue = new BarGraphView(context, "", true, registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor(), true, overlayLineGraphView) {
                    @Override
                    protected String formatLabel(double value, boolean isValueX) {
                        return graphLabelFormatter.formatLabel(value, isValueX);
                    }
                };
                break;
            // LINE, and any type added later, lands here and draws with the width-2 dimension over
            // the width-1 overlay.
            default:
                returnValue = new LineGraphView(context, "", true, registry.skin().getSkinConfigFactory().colorHomepageTrendingAxisFontColor(), true, R.dimen.line_graph_view_line_width_2, overlayLineGraphView) {
                    @Override
                    protected String formatLabel(double value, boolean isValueX) {
                        return graphLabelFormatter.formatLabel(value, isValueX);
                    }
                };
        }
        return returnValue;
    }
}
