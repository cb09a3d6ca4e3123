/*
 * Gives the start time of the feed recorded before the latest one, or null when fewer than two
 * feeds exist.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;

import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeOfPreviousRecordSource;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;

import java.util.Date;
import java.util.List;

public class FeedTimeOfPreviousRecordSource implements TimeOfPreviousRecordSource {

    private final FeedingServiceImpl feedingService;

    public FeedTimeOfPreviousRecordSource(Activity activity) {
        this.feedingService = new FeedingServiceImpl(activity);
    }

    @Override
    public Date loadTimeOfPreviousRecord() {
        // Asks the service for at most two records.
        List<FeedingHistory> latest2 = feedingService.getLatest(2);
        // With zero or one feed recorded there is no previous record, so null is returned instead
        // of reading index 1.
        if (latest2.size() < 2) {
            return null;
        }

        // The second of the two returned records is the one before the latest.
        FeedingHistory secondLatest = latest2.get(1);
        return secondLatest.getStartTime();
    }
}
