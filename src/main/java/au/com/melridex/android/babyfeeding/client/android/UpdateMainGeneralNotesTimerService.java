/*
 * Keeps the main general notes screen's history refreshed every 250 ms while the latest general
 * note is in progress. onHandleIntent loads the latest note once, then loops under
 * MAIN_GENERAL_NOTES_TIMER_ACTIVITY_LOCK, reloading the note only after markReloadRequired has set
 * the static flag, and passes it with an empty list to the registered activity's refreshHistory.
 * The loop ends when onDestroy clears started or when no activity is registered.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.IntentService;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;

import java.util.ArrayList;
import java.util.List;

public class UpdateMainGeneralNotesTimerService extends IntentService {

    public static boolean started = false;
    public static boolean latestReloadRequired = false;

    public UpdateMainGeneralNotesTimerService() {
        super("UpdateMainGeneralNotesTimerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        started = true;
        try {
            GeneralNotesService generalNotesService = new GeneralNotesService(this);

            GeneralNote latest = generalNotesService.getLatest();
            List<GeneralNote> generalNotes = new ArrayList<GeneralNote>();

            // With no latest note, or one that is finished, the method returns at once and never
            // polls.
            if (latest != null && latest.isInProgress()) {
                while (started) {
                    synchronized (ApplicationContext.MAIN_GENERAL_NOTES_TIMER_ACTIVITY_LOCK) {
                        // The flag is read and cleared under the same lock markReloadRequired
                        // takes, so a request set during the check cannot be lost by the reset.
                        if (latestReloadRequired) {
                            latest = generalNotesService.getLatest();
                            latestReloadRequired = false;
                        }
                        if (ApplicationContext.mainGeneralNotesActivity != null) {
                            ApplicationContext.mainGeneralNotesActivity.refreshHistory(latest, generalNotes);
                        }
                        else {
                            // Leaving here ends the loop but leaves started true until onDestroy
                            // runs.
                            return;
                        }
                    }
                    // Sleeping outside the synchronized block lets markReloadRequired and other
                    // holders of the lock get in between refreshes.
                    Thread.sleep(250);
                }
            }

        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void markReloadRequired() {
        synchronized (ApplicationContext.MAIN_GENERAL_NOTES_TIMER_ACTIVITY_LOCK) {
            latestReloadRequired = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        started = false;
    }

}
