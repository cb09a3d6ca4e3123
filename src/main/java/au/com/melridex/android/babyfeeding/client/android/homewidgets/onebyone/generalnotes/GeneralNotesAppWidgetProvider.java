/*
 * Renders the one-by-one general notes widget on the same pattern as the bath widget. A fresh view
 * of the general notes layout has its start button bound to StartGeneralNotesWidgetService and its
 * stop button to StopGeneralNotesWidgetSupportService. onUpdate installs that view on each given
 * widget id, then checks whether the latest general note is in progress and calls
 * generalNotesStart or generalNotesEnd to show only the matching button. Those two static methods
 * return early when HomeWidgetUpdateRequiredChecker reports that no update is needed. Otherwise
 * they push to every instance of this provider.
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

public class GeneralNotesAppWidgetProvider extends AppWidgetProvider {

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		doUpdate(context, appWidgetManager, appWidgetIds);
		
		GeneralNotesService generalNotesService = new GeneralNotesService(context);
		GeneralNote latest = generalNotesService.getLatest();
		
		// Start and stop never show together. An in-progress latest note shows stop, and a missing
		// or finished one shows start.
		if (latest != null && latest.isInProgress()) {
			configureAsInProgress(context);
		} else {
			configureAsCompleted(context);
		}
	}
	
	private void configureAsCompleted(Context context) {
		generalNotesEnd(context);
	}

	private void configureAsInProgress(Context context) {
		generalNotesStart(context);
	}


	private void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			// Each widget gets its own freshly built RemoteViews. This pass sets the click targets
			// only and leaves button visibility to the layout until the state call in onUpdate
			// runs.
			RemoteViews m = createActionableView(context);
			appWidgetManager.updateAppWidget(widgetId, m);
		}
	}

	private static void initializeButton(Context context, RemoteViews m, Class<? extends Service> serviceClazz, int buttonId) {
		Intent i = new Intent(context, serviceClazz);
		PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		m.setOnClickPendingIntent(buttonId, pi);
	}
	
	public static void generalNotesEnd(Context context) {
		if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, GeneralNotesAppWidgetProvider.class)) {
			return ;
		}
		
		RemoteViews m = createActionableView(context);
		
		// Visibility is set on a view that createActionableView has already bound, so the pushed
		// update carries both click handlers and the new visibility together.
		m.setViewVisibility(R.widgets_onebyone_general_notes.start_button, View.VISIBLE);
		m.setViewVisibility(R.widgets_onebyone_general_notes.stop_button, View.GONE);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(),GeneralNotesAppWidgetProvider.class.getName()), m);
	}
	
	public static void generalNotesStart(Context context) {
		if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, GeneralNotesAppWidgetProvider.class)) {
			return ;
		}
		
		RemoteViews m = createActionableView(context);
		
		m.setViewVisibility(R.widgets_onebyone_general_notes.start_button, View.GONE);
		m.setViewVisibility(R.widgets_onebyone_general_notes.stop_button, View.VISIBLE);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(),GeneralNotesAppWidgetProvider.class.getName()), m);
	}

	private static RemoteViews createActionableView(Context context) {
		RemoteViews m = new RemoteViews(context.getPackageName(),R.layout.widgets_onebyone_start_general_notes);
		
		initializeButton(context, m, StartGeneralNotesWidgetService.class, R.widgets_onebyone_general_notes.start_button);
		initializeButton(context, m, StopGeneralNotesWidgetSupportService.class, R.widgets_onebyone_general_notes.stop_button);
		
		return m;
	}
}
