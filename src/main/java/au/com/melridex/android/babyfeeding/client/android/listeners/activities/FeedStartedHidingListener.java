/*
 * Hides the start-feeding buttons and then the last-feed summary on the given MainFeedsActivity
 * whenever the clicked view fires.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;

public class FeedStartedHidingListener implements android.view.View.OnClickListener {

    private MainFeedsActivity mainActivity;

    public FeedStartedHidingListener(MainFeedsActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.mainActivity.hideStartFeedingButtons();
        this.mainActivity.hideLastFeedSummary();
    }
}
