/*
 * Drives a solids panel widget with bottle and solids start buttons plus the stop, pause and
 * continue controls. The flow matches the feeds panel: createActionableView inflates the
 * solids-panel layout and binds each button to its service. feedStart, feedPaused and feedEnd
 * toggle the start group, the stop group and the pause/continue pair, then push the view to all
 * instances of this provider. Each state method first checks HomeWidgetUpdateRequiredChecker for
 * this class. The button and group ids are taken from the feeds-panel id set, and the stop, pause
 * and continue services are the same ones the feeds panel uses.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.twobyone;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractFeedingAppWidgetProvider;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.ContinueBreastFeedingWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.PauseBreastFeedingWidgetSupportService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartBottleAppStartFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartSolidsAppStartFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StopBreastFeedingWidgetSupportService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SolidsPanelAppWidgetProvider extends AbstractFeedingAppWidgetProvider {

	/**
	 * Routes the base-class hook into feedStart, so this hook and direct callers render the same
	 * in-progress view.
	 */
	@Override
	protected void configureAsFeedInProgress(Context context) {
		feedStart(context);
	}

	@Override
	protected void configureAsFeedNotInProgress(Context context) {
		feedEnd(context);
	}

	/**
	 * A fresh, fully wired view is built for each id, but no visibility is set, so the layout
	 * defaults apply until a state method runs.
	 */
	@Override
	protected void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			RemoteViews views = createActionableView(context);
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}
	
	/**
	 * Shows the start buttons and hides the stop group. Pause and continue are left at the layout
	 * defaults.
	 */
	public static void feedEnd(Context context) {
		// The update goes ahead only when isUpdateNotRequired returns false for the solids panel
		// class, independently of the feeds panel's own check.
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SolidsPanelAppWidgetProvider.class)) {
			// The view is rebuilt on every state change because updateAppWidget replaces the whole
			// layout, and any click PendingIntent not attached again would be lost.
			RemoteViews views = createActionableView(context);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.GONE);

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), SolidsPanelAppWidgetProvider.class.getName()), views);
		}
	}

	/**
	 * The in-progress state shows the stop group with pause visible and continue hidden.
	 */
	public static void feedStart(Context context) {
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SolidsPanelAppWidgetProvider.class)) {
			RemoteViews views = createActionableView(context);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.GONE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.continue_button, View.GONE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.pause_button, View.VISIBLE);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), SolidsPanelAppWidgetProvider.class.getName()), views);
		}
	}

	/**
	 * The paused state is the mirror of feedStart: continue is shown and pause is hidden.
	 */
	public static void feedPaused(Context context) {
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, SolidsPanelAppWidgetProvider.class)) {
			RemoteViews views = createActionableView(context);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.GONE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.continue_button, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.pause_button, View.GONE);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), SolidsPanelAppWidgetProvider.class.getName()), views);
		}
	}


	/**
	 * Binds a button to a service with an extras-free intent. Request code 0 is shared, but
	 * differing service classes keep the PendingIntents distinct.
	 */
	private static void initializeButton(Context context, RemoteViews views, Class<? extends Service> serviceClazz, int buttonId) {
		Intent serviceIntent = new Intent(context, serviceClazz);

		PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(buttonId, contentIntent);
	}
	
    /**
     * Binds only five buttons; no breast buttons are wired here. Every button gets a handler
     * whatever state is shown later.
     */
    private static RemoteViews createActionableView(Context context) {
    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_solids_panel);
		initializeButton(context, views, StartBottleAppStartFeedingWidgetService.class, R.widgets_twobyone_feeds_panel.solids_bottle_button);
		initializeButton(context, views, StartSolidsAppStartFeedingWidgetService.class, R.widgets_twobyone_feeds_panel.solids_solid_button);
		initializeButton(context, views, StopBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.stop_button);
		initializeButton(context, views, ContinueBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.continue_button);
		initializeButton(context, views, PauseBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.pause_button);

		return views;
	}

}
