/*
 * Starts sleep tracking from a widget tap without checking whether a sleep is already open. It
 * runs the same four listeners as the start path of ControlSleepAppWidgetService, in the same
 * order, passing null as the clicked view.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.StartSleepListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.SynchronizeStartSleepWidgetListener;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class StartSleepAppService extends AbstractWidgetSupportService  {
	
	public StartSleepAppService() {
		// The service name passed to the base constructor is the same string
		// ControlSleepAppWidgetService uses.
		super("ControlSleepAppWidgetService");
	}
	
	@Override
	protected void doLicensedWork(Intent intent) {
		startSleep();
	}
	
	private void startSleep() {
		final View.OnClickListener[] startSleepButtonListeners = {
				new StartSleepListener(this),
				new CreateStickySleepingNotificationListener(this),
				new SynchronizeStartSleepWidgetListener(this),
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posting through the inherited handler runs the toast on that handler's thread
				// rather than the caller's.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StartSleepAppService.this, StartSleepAppService.this.getText(R.string.mainSleepingActivity_toast_sleep_started), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}};
		
		for (View.OnClickListener startSleepButtonListener : startSleepButtonListeners) {
			// An exception from any listener ends the loop, so the ones after it, including the
			// toast, do not run.
			startSleepButtonListener.onClick(null);
		}
	}

}
