/*
 * Reloads the recent sleep history list on the sleepings screen. On a click or a direct call to
 * execute, a new thread reads the configured maximum number of recent items from the application
 * properties, fetches up to that many sleeps from the registry and hands the list to the activity
 * to redraw.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings.listeners;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.List;

public class RefreshSleepingHistoriesListener implements View.OnClickListener {

    private final MainSleeepingsActivity mainSleeepingsActivity;
    private final SleepingsRegistry sleepingsRegistry;
    /**
     * Provides the history length limit, which is queried on every run rather than cached in this
     * listener.
     */
    private ApplicationPropertiesRegistry registry;

    public RefreshSleepingHistoriesListener(MainSleeepingsActivity mainSleeepingsActivity) {
        this.mainSleeepingsActivity = mainSleeepingsActivity;
        sleepingsRegistry = new SleepingsRegistry(mainSleeepingsActivity);
        registry = new ApplicationPropertiesRegistryImpl(mainSleeepingsActivity);
    }

    @Override
    public void onClick(View view) {
        execute();
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                // The limit is passed straight to getAll, and the resulting list goes to the
                // activity unchanged, on the worker thread.
                List<Sleeping> sleepings = sleepingsRegistry.getAll(registry.getMaxNumberOfRecentItems());
                mainSleeepingsActivity.refreshHistory(sleepings);
            }
        }.start();
    }

}
