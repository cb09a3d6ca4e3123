/*
 * Contract for report chart builders: two initialize variants, the supported graph types, and
 * whether a legend shows.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import java.util.List;

public interface ReportViewerInitializer {

    ReportViewer_v3_PageAdapter initialize(SelectedTimeFrame timeFrame);

    public void initialize(ReportViewerPageAdapter reportViewerPageAdapter);

    List<GraphType> getSupportedGraphTypes();

    boolean isLegendShown();

}
