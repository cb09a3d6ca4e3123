/*
 * Loads the recent diaper history and the latest pee, poo and change records, then hands them to
 * MainExcretionsActivity. It is meant to be started as its own thread, so the service lookups stay
 * off the caller's thread. A registry setting decides whether the summary panels are refreshed or
 * their container is initialised instead.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionsReportTopology;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.Date;
import java.util.List;

public class RefreshMainExcretionsHistoryThread extends Thread {
    
    private final MainExcretionsActivity activity;
    private ExcretionService              excretionService;
    private ExcretionsReportTopology      reportTopology;
    private ApplicationPropertiesRegistry registry;
    
    public RefreshMainExcretionsHistoryThread(MainExcretionsActivity activity) {
        this.activity = activity;
        this.excretionService = new ExcretionService(activity);
        this.reportTopology = new ExcretionsReportTopology(activity);
        this.registry =  new ApplicationPropertiesRegistryImpl(activity);
    }
    
    public void run() {
        // The history size comes from the registry's max-recent-items setting. The history is
        // pushed before the summary check, so the list refreshes whether or not summaries are
        // shown.
        final List<Excretion> excretions = excretionService.getAll(registry.getMaxNumberOfRecentItems());
        activity.refreshHistory(excretions);
        
        // All three latest lookups run even when summaries are off, but their results are used
        // only in the summary branch.
        final Excretion peeExcretion = excretionService.getLatestPee();
        final Excretion pooExcretion = excretionService.getLatestPoo();
        final Excretion lastChange = excretionService.getLatestChangeOfAnySort();
        
        if (registry.isShowQuickSummaryOnMainScreens()) {
            activity.refreshPeeSummary(peeExcretion);
            activity.refreshPooSummary(pooExcretion);
            activity.refreshLastChange(lastChange);
            activity.smartHideSummarys(lastChange);
            // Today's count comes from the report for the current date and time, built at the
            // moment this runs.
            activity.refreshTodayCount(reportTopology.getReportFor(new Date()));
        } else {
        	//trigger initialization of text
        	activity.initializeShowSummaryOnMainScreensContainer();
        }
        
    }
    
}
