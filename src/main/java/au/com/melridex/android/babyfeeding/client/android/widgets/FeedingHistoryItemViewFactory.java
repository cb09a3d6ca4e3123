/*
 * Contract for building a history row view and later filling it, through a
 * FeedingHistoryItemViewHolder, with one record's data.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.view.View;

import au.com.melridex.android.babyfeeding.history.FeedingHistory;

public interface FeedingHistoryItemViewFactory {

    View createViewForItem();

    void injectDataForView(FeedingHistoryItemViewHolder viewHolder, FeedingHistory feedingHistory, boolean includeActionButtons);

}
