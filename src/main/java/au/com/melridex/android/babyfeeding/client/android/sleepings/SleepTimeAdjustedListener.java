/*
 * When the user finishes adjusting a sleep's start time, onComplete clears
 * UpdateSleepingTimeService's latest state, sets the new start on the registry's latest sleep,
 * stores it and synchronizes the widgets. The change always applies to the latest sleep, not to a
 * chosen record.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.dialogs.feeds.TimeAdjustedListener;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

import java.util.Date;

public class SleepTimeAdjustedListener implements TimeAdjustedListener {

    private final SleepingsRegistry sleepingsRegistry;
    private final WidgetStateSynchronizer widgetStateSynchronizer;


    public SleepTimeAdjustedListener(Context context) {
        this.sleepingsRegistry = new SleepingsRegistry(context);
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }

    @Override
    public void onComplete(Date newStartTime) {
        UpdateSleepingTimeService.clearLatest();

        // getLatest's result is used directly, so at least one sleep must exist; widgets are
        // synchronized only after the update has been written.
        Sleeping latest = sleepingsRegistry.getLatest();
        latest.setStartTime(newStartTime);

        sleepingsRegistry.update(latest);
        widgetStateSynchronizer.synchronizeSleepUpdated();
    }
}
