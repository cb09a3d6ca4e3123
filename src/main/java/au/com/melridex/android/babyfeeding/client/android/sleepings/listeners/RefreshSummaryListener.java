/*
 * Refreshes the quick sleep summary panel on the sleepings screen. When the application setting
 * for quick summaries on main screens is on, a new thread loads the latest sleep and today's daily
 * summary report and passes both to the activity. When the setting is off, the activity's summary
 * container is initialized instead, and no thread is started.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings.listeners;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.sleepings.DailySleepingSummaryReport;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingReportTopology;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.Date;

public class RefreshSummaryListener implements View.OnClickListener {

    private final MainSleeepingsActivity mainSleeepingsActivity;
    private final SleepingsRegistry sleepingsRegistry;
    private final ApplicationPropertiesRegistryImpl registry;
    private SleepingReportTopology sleepingReportTopology;

    public RefreshSummaryListener(MainSleeepingsActivity mainSleeepingsActivity) {
        this.mainSleeepingsActivity = mainSleeepingsActivity;
        sleepingsRegistry = new SleepingsRegistry(mainSleeepingsActivity);
        sleepingReportTopology = new SleepingReportTopology(mainSleeepingsActivity);
        registry = new ApplicationPropertiesRegistryImpl(mainSleeepingsActivity);
    }

    @Override
    public void onClick(View view) {
        execute();
    }

    public void execute() {
        // The setting is checked on the calling thread at each execute, so a changed setting takes
        // effect at the next refresh.
        if (registry.isShowQuickSummaryOnMainScreens()) {
            new Thread() {
                @Override
                public void run() {
                    Sleeping latest = sleepingsRegistry.getLatest();
                    // new Date() is taken when the thread runs, so the report covers the day
                    // containing that moment.
                    DailySleepingSummaryReport daySummary = sleepingReportTopology.getDaySummaryFor(new Date());
                    mainSleeepingsActivity.refreshSummary(latest, daySummary);
                }
            }.start();
        } else {
            // This branch runs synchronously on the caller's thread.
            mainSleeepingsActivity.initializeSummaryScreenCOntainer();
        }
    }

}
