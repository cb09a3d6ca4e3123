/*
 * Drives a pumping widget with left, right, both-sides and stop buttons, each of which starts a
 * dedicated service. createActionableView inflates the layout and attaches all four click intents.
 * pumpStart and pumpEnd swap between the start panel and the stop panel and push the result to
 * every instance of this provider. Both are skipped when HomeWidgetUpdateRequiredChecker reports
 * that no update is needed. Unlike the feed panels, this class extends AppWidgetProvider directly
 * and handles onUpdate itself.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.RecordLeftAndRightPumpingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.RecordLeftPumpingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.RecordRightPumpingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.StopPumpingsWidgetSupportService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class PumpingsAppWidgetProvider extends AppWidgetProvider {

	/**
	 * The system-driven refresh gives each widget id a fully wired view but sets no panel
	 * visibility, so the layout's defaults decide which panel appears.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			RemoteViews views = createActionableView(context);
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}
	
	/**
	 * Switches to the in-progress state: the start panel is hidden and the stop panel is shown.
	 * The view is rebuilt from scratch so that the click handlers survive the full replacement
	 * done by updateAppWidget.
	 */
	public static void pumpStart(Context context) {
		// Proceeds only when isUpdateNotRequired returns false for this provider class.
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, PumpingsAppWidgetProvider.class)) {
			RemoteViews views = createActionableView(context);
			views.setViewVisibility(R.widgets_twobyone_pumpings.start_button_panel, View.GONE);
			views.setViewVisibility(R.widgets_twobyone_pumpings.stop_button_panel, View.VISIBLE);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Using a ComponentName updates all placed pumping widgets together, without needing
			// their ids.
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), PumpingsAppWidgetProvider.class.getName()), views);
		}
	}

	/**
	 * Reverses pumpStart: the start panel is shown again and the stop panel is hidden.
	 */
	public static void pumpEnd(Context context) {
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, PumpingsAppWidgetProvider.class)) {
			RemoteViews views = createActionableView(context);
			views.setViewVisibility(R.widgets_twobyone_pumpings.start_button_panel, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_pumpings.stop_button_panel, View.GONE);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), PumpingsAppWidgetProvider.class.getName()), views);
		}
	}

    /**
     * Wires all four buttons on every build, so whichever panel is visible already has working
     * handlers.
     */
    private static RemoteViews createActionableView(Context context) {
    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_pumpings);
    	initializeStopButton(context, views);
    	initializeLeftButton(context, views);
        initializeRightButton(context, views);
        initializeLeftAndRightButton(context, views);

		return views;
	}

    private static void initializeStopButton(Context context,RemoteViews views) {
    	Intent serviceIntent = new Intent(context, StopPumpingsWidgetSupportService.class);
		
		// All four initializers use request code 0. The differing service classes keep their
		// PendingIntents from being treated as equal.
		PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.widgets_twobyone_pumpings.stop_button, contentIntent);
	}
    
    /**
     * The left, right and both-sides initializers differ only in the service they start and the
     * button they bind.
     */
    private static void initializeLeftButton(Context context,RemoteViews views) {
		Intent serviceIntent = new Intent(context, RecordLeftPumpingWidgetService.class);
		
		PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.widgets_twobyone_pumpings.new_left_pumping_button, contentIntent);
	}
    
    private static void initializeRightButton(Context context,RemoteViews views) {
		Intent serviceIntent = new Intent(context, RecordRightPumpingWidgetService.class);
		
		PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.widgets_twobyone_pumpings.new_right_pumping_button, contentIntent);
	}
    
    private static void initializeLeftAndRightButton(Context context,RemoteViews views) {
		Intent serviceIntent = new Intent(context, RecordLeftAndRightPumpingWidgetService.class);
		
		PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.widgets_twobyone_pumpings.new_left_and_right_pumping_button, contentIntent);
	}

}
