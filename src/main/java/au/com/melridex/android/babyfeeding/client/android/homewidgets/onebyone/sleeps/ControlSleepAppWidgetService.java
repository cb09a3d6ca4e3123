/*
 * Handles a tap on the sleep control widget by toggling sleep tracking: if the latest Sleeping
 * record is open it stops it, otherwise it starts a new one. Each action is an array of
 * View.OnClickListener objects, the same kind used for buttons. The listeners run in order with a
 * null view.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.ApplicationContext;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickySleepingNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.StartSleepListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.StopSleepingServiceListener;
import au.com.melridex.android.babyfeeding.client.android.sleepings.listeners.SynchronizeStartSleepWidgetListener;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ControlSleepAppWidgetService extends AbstractWidgetSupportService  {
	
	public ControlSleepAppWidgetService() {
		super("ControlSleepAppWidgetService");
	}
	
	@Override
	protected void doLicensedWork(Intent intent) {
		SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(this);
		Sleeping latest = sleepingsRegistry.getLatest();
		// Same open-sleep test as ControlSleepAppWidgetProvider, so the action taken matches the
		// button the widget showed when both read the same registry state.
		if (latest != null && !latest.isComplete()) {
			stopSleep();
		} else {
			startSleep();
		}
	}
	
	private void startSleep() {
		// The listeners run in array order: StartSleepListener, then the sticky notification
		// listener, the widget sync listener and the toast. An exception in one ends the loop and
		// skips the rest.
		final View.OnClickListener[] startSleepButtonListeners = {
				new StartSleepListener(this),
				new CreateStickySleepingNotificationListener(this),
				new SynchronizeStartSleepWidgetListener(this),
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toast is posted through the inherited handler instead of being shown
				// directly, so it runs on that handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ControlSleepAppWidgetService.this, ControlSleepAppWidgetService.this.getText(R.string.mainSleepingActivity_toast_sleep_started), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}};
		
		for (View.OnClickListener startSleepButtonListener : startSleepButtonListeners) {
			// Every listener receives null for the view, so none of them can rely on a clicked
			// view.
			startSleepButtonListener.onClick(null);
		}
	}
	
	private void stopSleep() {
		final View.OnClickListener[] stopSleepButtonListeners = {
				new StopSleepingServiceListener(this),
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static currentActivity is null-checked because it may be unset; when it is
				// null, no screen is refreshed.
				AbstractApplicationActivity currentActivity = ApplicationContext.currentActivity;
				if (currentActivity != null) {
					currentActivity.fullRefreshSafely();
				}
			}
		},
		
		new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ControlSleepAppWidgetService.this, ControlSleepAppWidgetService.this.getText(R.string.mainSleepingActivity_toast_sleep_finished), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}};
		
		for (View.OnClickListener stopSleepButtonListener : stopSleepButtonListeners) {
			stopSleepButtonListener.onClick(null);
		}
	}

}
