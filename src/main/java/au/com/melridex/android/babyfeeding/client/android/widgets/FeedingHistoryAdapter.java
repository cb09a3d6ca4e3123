/*
 * Adapts FeedingHistory records to the grouped list base class by handing both row creation and
 * row filling to a CompactFeedingHistoryItemViewFactory built from the same activity.
 * createViewHolder wraps a created row in a FeedingHistoryItemViewHolder.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractGroupedViewAdapter;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;

public class FeedingHistoryAdapter extends AbstractGroupedViewAdapter<FeedingHistory, FeedingHistoryItemViewHolder> {

    private FeedingHistoryItemViewFactory itemViewFactory;

    public FeedingHistoryAdapter(Activity activity) {
        super(activity);

        itemViewFactory = new CompactFeedingHistoryItemViewFactory(activity);
    }

    /**
     * Always passes true as the action-button flag to the factory, whatever value the caller gave.
     */
    @Override
    protected void injectDataForView(FeedingHistoryItemViewHolder holder, FeedingHistory data, boolean includeActionButtons) {
        itemViewFactory.injectDataForView(holder, data, true);
    }

    @Override
    protected FeedingHistoryItemViewHolder createViewHolder(View view) {
        return new FeedingHistoryItemViewHolder(view);
    }

    @Override
    protected View createView() {
        return itemViewFactory.createViewForItem();
    }
}
