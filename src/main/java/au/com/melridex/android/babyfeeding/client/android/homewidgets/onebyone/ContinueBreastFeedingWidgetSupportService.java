/*
 * Resumes the most recent feed from a widget tap. If a feed is already running, it only posts a
 * toast. Otherwise it reads the latest feeding history once, wraps it in a fixed
 * LatestFeedHistoryProvider and posts one runnable. That runnable runs four actions in order: a
 * sticky notification for the latest feed's type, an update listener given that provider, the
 * continue call plus an alarm resync, and a widget synchronization.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.LatestFeedHistoryProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyFeedingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeContinueFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.UpdateLatestFeedProviderFeedingHistoryListener;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.notifications.feeding.FeedDurationAlarmSynchronizer;

public class ContinueBreastFeedingWidgetSupportService extends AbstractWidgetSupportService {

    public ContinueBreastFeedingWidgetSupportService() {
        super("ContinueBreastFeedingWidgetSupportService");
    }

    @Override
    protected void doLicensedWork(Intent intent) {
        final FeedingService feedingService = new FeedingServiceImpl(this);

        if (feedingService.isFeedInProgress()) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(ContinueBreastFeedingWidgetSupportService.this, "You cannot start another feed whilst one is currently in progress!", Toast.LENGTH_LONG).show();
                }
            });

            return;
        }

        // Read before posting and captured as final, so every action in the runnable works on this
        // same record.
        final FeedingHistory latest = feedingService.getLatest();
        
        handler.post(new Runnable() {
            public void run() {
                // Anonymous provider that always returns the captured record, so the
                // provider-based listeners below share it.
                LatestFeedHistoryProvider latestFeedHistoryProvider = new LatestFeedHistoryProvider() {
                    @Override
                    public FeedingHistory getLatest() {
                        return latest;
                    }
                };

                View.OnClickListener[] listeners = new View.OnClickListener[]{
                    new CreateStickyFeedingNotificationListener(ContinueBreastFeedingWidgetSupportService.this, latest.getFeedingType()),
                    new UpdateLatestFeedProviderFeedingHistoryListener(latestFeedHistoryProvider, null),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The feed is marked as continued first, and only then is the duration
                            // alarm resynced, so the resync runs after the continue call.
                            feedingService.continueFeeding();
                            FeedDurationAlarmSynchronizer.reSync(ContinueBreastFeedingWidgetSupportService.this);
                        }
                    },
                    new SynchronizeContinueFeedWidgetListener(ContinueBreastFeedingWidgetSupportService.this, latestFeedHistoryProvider)
                };

                // Runs in array order: the notification and the provider update come before the
                // feed is continued, and the widget sync runs last.
                for (View.OnClickListener listener : listeners) {
                    listener.onClick(null);
                }
            }
        });
    }

}
