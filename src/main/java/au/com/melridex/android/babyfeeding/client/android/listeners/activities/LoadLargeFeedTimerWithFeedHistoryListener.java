/*
 * Opens LargeFeedTimerActivity for an existing feeding record given at construction, rather than
 * creating a new one.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.melridex.android.babyfeeding.FeedingType;
import au.com.melridex.android.babyfeeding.client.android.LargeFeedTimerActivity;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;

public class LoadLargeFeedTimerWithFeedHistoryListener implements View.OnClickListener {

    private Context activity;
    /**
     * The same object is handed on each click, so the timer activity works on the caller's
     * instance.
     */
    private final FeedingHistory feedingHistory;

    public LoadLargeFeedTimerWithFeedHistoryListener(Context activity, FeedingHistory feedingHistory) {
        this.activity = activity;
        this.feedingHistory = feedingHistory;
    }

    @Override
    public void onClick(View v) {

        // Each click starts a new thread that sets the static transfer field and then starts the
        // activity, in that order, so the record is in place when the activity is created.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, LargeFeedTimerActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a Context that may not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                LargeFeedTimerActivity.transferFeedingHistory = feedingHistory;

                activity.startActivity(intent);
            }
        };

        thread.start();
    }

    /**
     * Maps BOTTLE and SOLIDS to their history subclasses and every other type to a plain
     * FeedingHistory. A null type throws NullPointerException.
     */
    private FeedingHistory createFeedingHistory(FeedingType latest) {
        FeedingHistory feedingHistory;
        switch (latest) {
            case BOTTLE:
                feedingHistory = new BottleFeedingHistory();
                break;
            case SOLIDS:
                feedingHistory = new SolidsFeedingHistory();
                break;
            default:
                feedingHistory = new FeedingHistory();
        }
        return feedingHistory;
    }
}
