/*
 * Handles a tap on the stop button, which both one-by-one providers bind to this service. It stops
 * all general notes, refreshes the current activity if one is recorded, and has
 * WidgetStateSynchronizer reset the widgets to their ended state. It then runs
 * StopGeneralNotesManager, closes the large timer activity if one is open, and finally posts a
 * completion toast.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes;

import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.generalnotes.StopGeneralNotesManager;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;

public class StopGeneralNotesWidgetSupportService extends AbstractWidgetSupportService {

	public StopGeneralNotesWidgetSupportService() {
		super("StopGeneralNotesWidgetSupportService");
	}

	protected void doLicensedWork(Intent intent) {
		GeneralNotesService generalNotesService = new GeneralNotesService(this);
		generalNotesService.stopAll();
		
		// The shared static may be null, in which case only the screen refresh is skipped.
		AbstractApplicationActivity applicationActivity = ApplicationContext.currentActivity;
		if (applicationActivity != null) {
			applicationActivity.fullRefreshSafely();
		}
		WidgetStateSynchronizer widgetStateSynchronizer = new WidgetStateSynchronizer(this);
		widgetStateSynchronizer.synchronizeGeneralNotesEnd();
		
		StopGeneralNotesManager stopGeneralNotesManager = new StopGeneralNotesManager(this);
		stopGeneralNotesManager.stop();
		
		if (ApplicationContext.largeGeneralNotesTimerActivity != null) {
			ApplicationContext.largeGeneralNotesTimerActivity.finish();
			// Clearing the static after finish means a later stop will not try to finish the same
			// activity again.
			ApplicationContext.largeGeneralNotesTimerActivity = null;
		}
		
		handler.post(new Runnable() {
    		public void run() {
    			Toast.makeText(StopGeneralNotesWidgetSupportService.this, "The latest Journal has just been completed.", Toast.LENGTH_LONG).show();
       		}
		});
	}
}
