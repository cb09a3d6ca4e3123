/*
 * Chooses which sleep action button the sleepings screen shows, based on the latest recorded
 * sleep. A click or a direct call to execute reads the latest sleep on a new thread, then tells
 * the activity to show either the stop button or the start button.
 */
package au.com.melridex.android.babyfeeding.client.android.sleepings.listeners;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;

public class RefreshSleepingActionButtonsListener implements View.OnClickListener {

    private final MainSleeepingsActivity mainSleeepingsActivity;
    private final SleepingsRegistry sleepingsRegistry;

    public RefreshSleepingActionButtonsListener(MainSleeepingsActivity mainSleeepingsActivity) {
        this.mainSleeepingsActivity = mainSleeepingsActivity;
        sleepingsRegistry = new SleepingsRegistry(mainSleeepingsActivity);
    }

    @Override
    public void onClick(View view) {
        execute();
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                Sleeping sleeping = sleepingsRegistry.getLatest();
                // Stop appears only for an existing sleep that isn't complete; no sleep at all
                // (null) or a finished one falls through to start.
                if (sleeping != null && !sleeping.isComplete()) {
                    mainSleeepingsActivity.showStopSleepingButton();
                } else {
                    mainSleeepingsActivity.showStartSleepingButton();
                }
            }
        }.start();
    }

}
