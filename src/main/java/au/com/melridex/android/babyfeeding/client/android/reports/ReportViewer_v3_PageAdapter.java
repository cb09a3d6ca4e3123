package au.com.melridex.android.babyfeeding.client.android.reports;

import android.view.View;

/**
 * Holds one built report page: the graph view (or the no-data view) and the explanation text shown
 * with it.
 */
public class ReportViewer_v3_PageAdapter {

    /**
     * Both fields are fixed when the holder is made; a changed page needs a new holder.
     */
    private final View graphView;
    private final String explanationText;

    public ReportViewer_v3_PageAdapter(View graphView, String explanationText) {
        this.graphView = graphView;
        this.explanationText = explanationText;
    }

}
