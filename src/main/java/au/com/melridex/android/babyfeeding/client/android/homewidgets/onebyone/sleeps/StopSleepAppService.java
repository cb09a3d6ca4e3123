/*
 * Stops the current sleep from a widget tap, without checking the registry first. It then
 * refreshes the main sleepings screen if one is reachable and shows a toast. Three listeners run
 * in array order with a null view: the stop listener, the screen refresh and the toast.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.RefreshSleepingHistoriesListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.RefreshSummaryListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.StopSleepingServiceListener;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class StopSleepAppService extends AbstractWidgetSupportService  {
	
	public StopSleepAppService() {
		super("ControlSleepAppWidgetService");
	}
	
	@Override
	protected void doLicensedWork(Intent intent) {
		stopSleep();
	}

	private void stopSleep() {
		final View.OnClickListener[] stopSleepButtonListeners = {
				new StopSleepingServiceListener(this),
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static mainSleeepingsActivity may be null, and then no screen work is done.
				// Otherwise the start button is shown again and new history and summary refresh
				// listeners are executed.
				MainSleeepingsActivity mainSleeepingsActivity = ApplicationContext.mainSleeepingsActivity;
				if (mainSleeepingsActivity != null) {
					mainSleeepingsActivity.showStartSleepingButton();
					new RefreshSleepingHistoriesListener(mainSleeepingsActivity).execute();
					new RefreshSummaryListener(mainSleeepingsActivity).execute();
				}
			}
		},
		
		new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StopSleepAppService.this, StopSleepAppService.this.getText(R.string.mainSleepingActivity_toast_sleep_finished), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}};
		
		// An exception from any listener ends the loop, so the later ones, including the toast, do
		// not run.
		for (View.OnClickListener stopSleepButtonListener : stopSleepButtonListeners) {
			stopSleepButtonListener.onClick(null);
		}
	}

}
