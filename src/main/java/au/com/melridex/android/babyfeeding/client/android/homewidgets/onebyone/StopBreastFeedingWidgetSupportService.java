/*
 * Ends a breast feed from the home-screen widget. createStopFeedIntent builds the PendingIntent
 * that the widget fires, tagging the service intent with the baby identifier. When the intent
 * arrives, doLicensedWork runs a fixed series of click listeners for the update timer, the sticky
 * feed notifications, the end-feed widget and the feeding recorder. A final listener then closes
 * the large feed timer screen held in ApplicationContext and fully refreshes whichever activity is
 * current.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.listeners.StopStickyFeedNotificationsListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StopFeedingRecorderListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.StopUpdateTimerServiceListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.SynchronizeEndFeedWidgetListener;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;

public class StopBreastFeedingWidgetSupportService extends AbstractWidgetSupportService {

    public static PendingIntent createStopFeedIntent(Context context, BabyIdControl babyIdControl) {
        Intent i = new Intent(context, StopBreastFeedingWidgetSupportService.class);
        // The identifier is added before the PendingIntent is created, so it is captured in the
        // intent that the widget fires.
        addBabyIdentifierWithSeperateAction(i, babyIdControl, context);

        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent has its
        // extras replaced by this intent's instead of a second one being created.
        PendingIntent stopFeedIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        return stopFeedIntent;

    }

    public StopBreastFeedingWidgetSupportService() {
        super("StopBreastFeedingWidgetSupportService");
    }

    @Override
    protected void doLicensedWork(Intent intent) {
        // The listeners run in array order, so the timer, notifications, widget and recorder are
        // all handled before the timer screen closes and the current activity refreshes.
        View.OnClickListener[] listeners = new View.OnClickListener[]{
                new StopUpdateTimerServiceListener(),
                new StopStickyFeedNotificationsListener(this),
                new SynchronizeEndFeedWidgetListener(this),
                new StopFeedingRecorderListener(this),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ApplicationContext.largeFeedTimerActivity != null) {
                            ApplicationContext.largeFeedTimerActivity.finish();
                        }
                        // The static field is cleared even when it was already null, so it never
                        // keeps pointing at a finished activity.
                        ApplicationContext.largeFeedTimerActivity = null;

                        AbstractApplicationActivity activity = ApplicationContext.currentActivity;
                        // currentActivity can be null; in that case no refresh happens.
                        if (activity != null) {
                            activity.fullRefreshSafely();
                        }
                    }
                }
       };

       for (View.OnClickListener listener : listeners) {
           // No View exists here, so each listener is called with null and must not rely on its
           // argument.
           listener.onClick(null);
       }
    }

}
