/*
 * On a dialog button click, deletes every feeding record through the feeding service and then
 * clears start-feed alarms, using the activity as the context for both.
 */
package au.com.melridex.android.babyfeeding.client.android.listeners.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.notifications.feeding.StartFeedAlarmSynchronizer;

public class ClearAllHistoryListener implements DialogInterface.OnClickListener {

    private final FeedingService feedingService;
    private final Activity activity;

    public ClearAllHistoryListener(Activity activity) {
        this.activity = activity;
        // The service is constructed once per listener, with the activity as its context, and
        // reused on each click.
        this.feedingService = new FeedingServiceImpl(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        feedingService.deleteAll();
        StartFeedAlarmSynchronizer.clearAll(activity);
    }
}
