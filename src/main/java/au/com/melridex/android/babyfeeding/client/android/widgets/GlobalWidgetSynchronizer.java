/*
 * Brings every home-screen widget group into line with the stored app state: feeds, diapers,
 * sleeps, pumps, general notes, temperatures and the baby profile. For the feed, sleep, pump and
 * general-note groups, it asks the matching service or registry whether an activity is in
 * progress, then calls the start or continue variant or the end variant on a shared
 * WidgetStateSynchronizer. Diapers, temperatures and the baby profile are synced without any
 * check. Work runs either on a new background thread or on the caller's thread, and each step's
 * time is logged.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.pumping.PumpingsService;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;

public class GlobalWidgetSynchronizer {
    
    private final Context context;
    private final WidgetStateSynchronizer widgetStateSynchronizer;
    
    /**
     * A single WidgetStateSynchronizer is built here and reused by every initialize step.
     */
    public GlobalWidgetSynchronizer(Context context) {
        this.context = context;
        this.widgetStateSynchronizer = new WidgetStateSynchronizer(context);
    }

    /**
     * Returns at once; the sync runs on a plain new thread that nothing joins or tracks, so
     * calling this twice can run two syncs at the same time.
     */
    public void initializeEverything() {
        new Thread() {
            public void run() {
                initializeEverythingOnSameThread();
            }
        }.start();
    }

    /**
     * Runs the groups in a fixed order on the calling thread and logs each step's elapsed
     * milliseconds. Calling it from the main thread blocks that thread until every group is done.
     */
    public void initializeEverythingOnSameThread() {
        long tick = 0;
        long tock = 0;
        
        // tick marks the overall start; tock is reset after each step, so each log line measures
        // only the step just finished.
        tick = System.currentTimeMillis();
        tock = System.currentTimeMillis();
        
        initializeFeeds();
        
        FeedBabyLogger.d("GlobalWidgetSynchronizer: initializeFeeds : " + (System.currentTimeMillis() - tock));
        tock = System.currentTimeMillis();

        initializeDiapers();
        
        FeedBabyLogger.d("GlobalWidgetSynchronizer: initializeDiapers : " + (System.currentTimeMillis() - tock));
        tock = System.currentTimeMillis();

        initializeSleeps();
        
        FeedBabyLogger.d("GlobalWidgetSynchronizer: initializeSleeps : " + (System.currentTimeMillis() - tock));
        tock = System.currentTimeMillis();

        initializePumps();
        
        FeedBabyLogger.d("GlobalWidgetSynchronizer: initializePumps : " + (System.currentTimeMillis() - tock));
        tock = System.currentTimeMillis();

        initializeGeneralNotes();
        
        FeedBabyLogger.d("GlobalWidgetSynchronizer: initializeGeneralNotes : " + (System.currentTimeMillis() - tock));
        tock = System.currentTimeMillis();

        initializeTemperatures();
        
        FeedBabyLogger.d("GlobalWidgetSynchronizer: initializeTemperatures : " + (System.currentTimeMillis() - tock));
        tock = System.currentTimeMillis();

        initializeBabyProfile();
        
        FeedBabyLogger.d("GlobalWidgetSynchronizer: initializeBabyProfile : " + (System.currentTimeMillis() - tock));
        tock = System.currentTimeMillis();
        
        // tock was reset after the last step, so this covers all seven steps; for example, steps
        // of 40, 10, 5, 5, 5, 5 and 30 ms log a total of about 100.
        long totalDuration = (tock - tick);

        FeedBabyLogger.d("GlobalWidgetSynchronizer: totalDuration : " + totalDuration);
    }

    private void initializeBabyProfile() {
        widgetStateSynchronizer.synchronizeBabyProfileWidgetsOnly();
    }

    /**
     * Shows the note-start state while a general note is in progress, and the end state otherwise.
     */
    private void initializeGeneralNotes() {
        GeneralNotesService generalNotesService = new GeneralNotesService(context);
        if (generalNotesService.isGeneralNoteInProgress()) {
            widgetStateSynchronizer.synchronizeGeneralNotesStart(false);
        } else {
            widgetStateSynchronizer.synchronizeGeneralNotesEnd(false);
        }
    }

    private void initializeTemperatures() {
        widgetStateSynchronizer.synchronizeTemperature();
    }

    private void initializeDiapers() {
        widgetStateSynchronizer.synchronizeDiapers(false);
    }

    /**
     * Unlike the other end calls, synchronizeSleepEnd takes no flag argument.
     */
    private void initializeSleeps() {
        SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(context);
        if (sleepingsRegistry.isSleepInProgress()) {
            widgetStateSynchronizer.synchronizeSleepStart(false);
        } else {
            widgetStateSynchronizer.synchronizeSleepEnd();
        }
    }

    /**
     * Only an in-progress feed loads the latest history entry and refreshes the feed report
     * widgets; when no feed is running, only the end state is synced.
     */
    private void initializeFeeds() {
        FeedingService feedingService = new FeedingServiceImpl(context);
        if (feedingService.isFeedInProgress()) {
            FeedingHistory latest = feedingService.getLatest();
            widgetStateSynchronizer.synchronizeFeedContinued(latest, false);
            widgetStateSynchronizer.synchronizeFeedReportWidgets();
        } else {
            widgetStateSynchronizer.synchronizeFeedEnd(false);
        }
    }
    
    /**
     * When no pump is running, both the end state and a separate synchronizePump call are applied;
     * an in-progress pump gets only the start call.
     */
    private void initializePumps() {
        PumpingsService pumpingsService = new PumpingsService(context);
        if (pumpingsService.isPumpInProgress()) {
            widgetStateSynchronizer.synchronizePumpingsStart(false);
        } else {
            widgetStateSynchronizer.synchronizePumpingsEnd(false);
            widgetStateSynchronizer.synchronizePump(false);
        }
    }

}
