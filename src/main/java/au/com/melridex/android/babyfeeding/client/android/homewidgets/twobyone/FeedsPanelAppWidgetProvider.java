/*
 * Drives a home-screen widget with breast, bottle, stop, pause and continue buttons, each of which
 * starts its own service when tapped. createActionableView builds the full layout and attaches a
 * click PendingIntent to every button. The static feedStart, feedPaused and feedEnd methods then
 * choose which button groups are visible and push the result to all placed instances. Each of
 * these first asks HomeWidgetUpdateRequiredChecker about this provider class and skips the update
 * when it reports that none is needed. The two base-class hooks route into feedStart and feedEnd,
 * so both paths share the same rendering.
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
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartLeftBreastAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StartRightBreastAppStartBreastFeedingWidgetService;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.StopBreastFeedingWidgetSupportService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FeedsPanelAppWidgetProvider extends AbstractFeedingAppWidgetProvider {

	/**
	 * Delegates to the static feedStart so that this hook and outside callers produce an identical
	 * in-progress view, including the update check.
	 */
	@Override
	protected void configureAsFeedInProgress(Context context) {
		feedStart(context);
	}

	/**
	 * Delegates to feedEnd for the same reason, so the not-in-progress view is defined in one
	 * place.
	 */
	@Override
	protected void configureAsFeedNotInProgress(Context context) {
		feedEnd(context);
	}

	/**
	 * Each widget id gets its own freshly built RemoteViews with all click handlers but no
	 * visibility changes. The buttons therefore show the layout's default visibility until one of
	 * the static state methods runs.
	 */
	@Override
	protected void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			RemoteViews views = createActionableView(context);
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}
	
	/**
	 * Restores the idle state: the feed-start buttons are shown and the stop group is hidden.
	 * Continue and pause visibility are not set here, so they keep whatever the freshly inflated
	 * layout defines.
	 */
	public static void feedEnd(Context context) {
		// The update goes ahead only when isUpdateNotRequired returns false for this provider
		// class; otherwise the method does nothing.
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, FeedsPanelAppWidgetProvider.class)) {
			// The whole view is rebuilt rather than only toggled, because updateAppWidget replaces
			// the full layout and would otherwise drop the click PendingIntents.
			RemoteViews views = createActionableView(context);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.GONE);

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Passing a ComponentName instead of widget ids applies the same views to every
			// instance of this provider at once.
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), FeedsPanelAppWidgetProvider.class.getName()), views);
		}
	}

	/**
	 * The running-feed state hides the start buttons, shows the stop group, and inside it offers
	 * pause while hiding continue.
	 */
	public static void feedStart(Context context) {
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, FeedsPanelAppWidgetProvider.class)) {
			RemoteViews views = createActionableView(context);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.GONE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.continue_button, View.GONE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.pause_button, View.VISIBLE);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), FeedsPanelAppWidgetProvider.class.getName()), views);
		}
	}

	/**
	 * The same as feedStart except that continue and pause are swapped: continue is shown and
	 * pause is hidden.
	 */
	public static void feedPaused(Context context) {
		if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, FeedsPanelAppWidgetProvider.class)) {
			RemoteViews views = createActionableView(context);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.feed_buttons, View.GONE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.stop_buttons, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.continue_button, View.VISIBLE);
			views.setViewVisibility(R.widgets_twobyone_feeds_panel.pause_button, View.GONE);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), FeedsPanelAppWidgetProvider.class.getName()), views);
		}
	}

	/**
	 * Binds one button to one service. A tap starts serviceClazz with an intent that carries no
	 * extras.
	 */
	private static void initializeButton(Context context, RemoteViews views, Class<? extends Service> serviceClazz, int buttonId) {
		Intent serviceIntent = new Intent(context, serviceClazz);

		// Every button uses request code 0, but each intent names a different service class, so
		// Android keeps the PendingIntents distinct. FLAG_UPDATE_CURRENT reuses a matching
		// existing PendingIntent instead of creating a second one.
		PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(buttonId, contentIntent);
	}
	
    /**
     * Inflates the feeds-panel layout and wires all six buttons, whatever state will later be
     * shown. Hidden buttons still carry handlers, so a visibility change alone is enough to make
     * them usable.
     */
    private static RemoteViews createActionableView(Context context) {
    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_feeds_panel);
		initializeButton(context, views, StartRightBreastAppStartBreastFeedingWidgetService.class, R.widgets_twobyone_feeds_panel.right_breast_button);
		initializeButton(context, views, StartLeftBreastAppStartBreastFeedingWidgetService.class, R.widgets_twobyone_feeds_panel.left_breast_button);
		initializeButton(context, views, StopBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.stop_button);
		initializeButton(context, views, ContinueBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.continue_button);
		initializeButton(context, views, PauseBreastFeedingWidgetSupportService.class, R.widgets_twobyone_feeds_panel.pause_button);
		initializeButton(context, views, StartBottleAppStartFeedingWidgetService.class, R.widgets_twobyone_feeds_panel.bottle_button);

		return views;
	}

}
