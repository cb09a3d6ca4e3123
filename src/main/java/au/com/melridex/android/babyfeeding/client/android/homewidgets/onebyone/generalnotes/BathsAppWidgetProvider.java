/*
 * Drives the one-by-one bath home widget. Each render inflates the bath layout and binds its start
 * button to StartBathWidgetService and its stop button to StopGeneralNotesWidgetSupportService.
 * onUpdate first pushes that bound view to each listed widget id. It then reads the latest general
 * note and calls bathsStart or bathsEnd, which re-render with only one of the two buttons visible
 * and push the result to every instance of this provider. Because those two methods are public and
 * static, they can switch the widget's state without an onUpdate broadcast.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.generalnotes;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class BathsAppWidgetProvider extends AppWidgetProvider {

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		doUpdate(context, appWidgetManager, appWidgetIds);
		
		GeneralNotesService generalNotesService = new GeneralNotesService(context);
		GeneralNote latest = generalNotesService.getLatest();
		
		// A null latest note, meaning nothing has been recorded, is handled like a completed one,
		// so the start button is shown.
		if (latest != null && latest.isInProgress()) {
			configureAsInProgress(context);
		} else {
			configureAsCompleted(context);
		}
	}
	
	private void configureAsCompleted(Context context) {
		bathsEnd(context);
	}

	private void configureAsInProgress(Context context) {
		bathsStart(context);
	}

	private void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// An empty id array makes this loop do nothing, but the state call in onUpdate still runs
		// afterwards.
		for (int widgetId : appWidgetIds) {
			RemoteViews m = createActionableView(context);
			appWidgetManager.updateAppWidget(widgetId, m);
		}
	}

	private static void initializeButton(Context context, RemoteViews m, Class<? extends Service> serviceClazz, int buttonId) {
		Intent i = new Intent(context, serviceClazz);
		// Both buttons use request code 0 with FLAG_UPDATE_CURRENT. They still get distinct
		// PendingIntents because their intents name different service classes, while later renders
		// reuse and refresh the existing ones.
		PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		m.setOnClickPendingIntent(buttonId, pi);
	}
	
	public static void bathsEnd(Context context) {
		if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BathsAppWidgetProvider.class)) {
			return ;
		}
		
		RemoteViews m = createActionableView(context);
		
		m.setViewVisibility(R.widgets_onebyone_baths.start_button, View.VISIBLE);
		m.setViewVisibility(R.widgets_onebyone_baths.stop_button, View.GONE);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName replaces the views of every placed instance of this provider
		// at once, so all bath widgets show the same state.
		appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(),BathsAppWidgetProvider.class.getName()), m);
	}
	
	public static void bathsStart(Context context) {
		if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, BathsAppWidgetProvider.class)) {
			return ;
		}
		
		RemoteViews m = createActionableView(context);
		
		m.setViewVisibility(R.widgets_onebyone_baths.start_button, View.GONE);
		m.setViewVisibility(R.widgets_onebyone_baths.stop_button, View.VISIBLE);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(),BathsAppWidgetProvider.class.getName()), m);
	}

	private static RemoteViews createActionableView(Context context) {
		RemoteViews m = new RemoteViews(context.getPackageName(),R.layout.widgets_onebyone_start_baths);
		
		initializeButton(context, m, StartBathWidgetService.class, R.widgets_onebyone_baths.start_button);
		initializeButton(context, m, StopGeneralNotesWidgetSupportService.class, R.widgets_onebyone_baths.stop_button);
		
		return m;
	}
}
