/*
 * Carries one table build from the worker thread to the UI step: the row views for the table plus
 * an optional averages view, where null keeps the averages block hidden. The list is stored as
 * passed, not copied.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.view.View;

import java.util.List;

public class DetailedSummaryDataViews {

    private final List<View> dailyViews;
    private final View averageView;

    public DetailedSummaryDataViews(final List<View> dailyViews, final View averageView) {
        this.dailyViews = dailyViews;
        this.averageView = averageView;
    }

    public DetailedSummaryDataViews(final List<View> dailyViews) {
        this.dailyViews = dailyViews;
        this.averageView = null;
    }

    public boolean hasAverageView() {
        return averageView != null;
    }

    public List<View> getDailyViews() {
        return dailyViews;
    }

    public View getAverageView() {
        return averageView;
    }

}
