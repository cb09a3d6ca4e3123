/*
 * Keeps a one-by-one home-screen widget showing either a start or a stop button for sleep
 * tracking, depending on whether the most recent Sleeping record is still open. onUpdate binds
 * every instance's buttons to ControlSleepAppWidgetService, then calls sleeping or notSleeping.
 * Each of those rebuilds the view and pushes it to all instances of this provider at once. Both
 * are public and static, so the state can be redrawn without a widget update broadcast.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.sleeps;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ControlSleepAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
        // Each instance first gets a view with both buttons bound but no visibility set, so the
        // layout's defaults show until the sleeping or notSleeping call below replaces it.
        for (int currentWidgetId : appWidgetIds) {
        	RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_onebyone_sleeps_control);
        	
        	Intent tempIntent = new Intent(context, ControlSleepAppWidgetService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every PendingIntent in this class for
            // this service intent the same one. Both buttons fire the same service, which decides
            // start or stop from the registry, not from which button was pressed.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
        	updateViews.setOnClickPendingIntent(R.widgets_onebyone_sleeps_control.start_button, pendingIntent);
        	updateViews.setOnClickPendingIntent(R.widgets_onebyone_sleeps_control.stop_button, pendingIntent);
            
        	appWidgetManager.updateAppWidget(currentWidgetId, updateViews);
        }
        
        // A sleep counts as open when a latest record exists and is not complete. With no records
        // at all (latest null), the widget shows the start button.
        SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(context);
		Sleeping latest = sleepingsRegistry.getLatest();
		if (latest != null && !latest.isComplete()) {
			sleeping(context);
		} else {
			notSleeping(context);
		}
		
    }
    
	public static void notSleeping(Context context) { 
		// The redraw is skipped when the checker reports no update is needed, so instances keep
		// whatever view they already hold.
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, ControlSleepAppWidgetProvider.class)) {
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_onebyone_sleeps_control);
        	Intent tempIntent = new Intent(context, ControlSleepAppWidgetService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
        	updateViews.setOnClickPendingIntent(R.widgets_onebyone_sleeps_control.start_button, pendingIntent);
        	updateViews.setOnClickPendingIntent(R.widgets_onebyone_sleeps_control.stop_button, pendingIntent);
        	
        	updateViews.setViewVisibility(R.widgets_onebyone_sleeps_control.start_button, View.VISIBLE);
        	updateViews.setViewVisibility(R.widgets_onebyone_sleeps_control.stop_button, View.GONE);

        	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        	// Updating by ComponentName replaces the whole view of every instance of this
        	// provider, so the click intents must be bound again here, not only in onUpdate.
        	ComponentName componentName = new ComponentName(context.getPackageName(), ControlSleepAppWidgetProvider.class.getName());
 			appWidgetManager.updateAppWidget(componentName, updateViews);
 		}
	}
	
	public static void sleeping(Context context) {
		// Mirror of notSleeping: the stop button is shown and the start button is removed from the
		// layout with GONE.
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, ControlSleepAppWidgetProvider.class)) {
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_onebyone_sleeps_control);
			Intent tempIntent = new Intent(context, ControlSleepAppWidgetService.class);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
			updateViews.setOnClickPendingIntent(R.widgets_onebyone_sleeps_control.start_button, pendingIntent);
			updateViews.setOnClickPendingIntent(R.widgets_onebyone_sleeps_control.stop_button, pendingIntent);
	        
			updateViews.setViewVisibility(R.widgets_onebyone_sleeps_control.start_button, View.GONE);
	    	updateViews.setViewVisibility(R.widgets_onebyone_sleeps_control.stop_button, View.VISIBLE);
	    	
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        ComponentName componentName = new ComponentName(context.getPackageName(), ControlSleepAppWidgetProvider.class.getName());
			appWidgetManager.updateAppWidget(componentName, updateViews);
		}
	}
    
}
