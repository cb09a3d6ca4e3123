/*
 * On a view click, asks the main activity held in the shared application context to refresh its
 * feeding history, mark no feed in progress, and refresh its last-feed summary, in that order.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;

public class UpdateFeedingHistoriesViewListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // When no main activity is registered, the click does nothing.
        if (ApplicationContext.mainActivity != null) {
            ApplicationContext.mainActivity.refreshFeedingHistory();
            ApplicationContext.mainActivity.feedNotInProgress();
            ApplicationContext.mainActivity.refreshLastFeedSummary();
        }
    }

}
