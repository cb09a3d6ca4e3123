/*
 * Builds an excretions panel widget. For each placed instance it inflates the layout and wires
 * three buttons to start RecordPooWidgetService, RecordPeeWidgetService and
 * RecordPooAndPeeWidgetService. It then pushes the views to that instance. A tap starts the chosen
 * service directly and shows no activity.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.excretions;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class RecordExcretionsInvertedPanelAppWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each id gets its own RemoteViews and update call; an empty array updates nothing.
		for (int widgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_onebytwo_record_excretions);
			initializeButton(context, views, RecordPooWidgetService.class, R.widgets_twobyone_record_excretions.new_poo_button);
			initializeButton(context, views, RecordPeeWidgetService.class, R.widgets_twobyone_record_excretions.new_pee_button);
			initializeButton(context, views, RecordPooAndPeeWidgetService.class, R.widgets_twobyone_record_excretions.new_poo_and_pee_button);

			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}

	/**
	 * All buttons share request code 0, but each intent names a different service class, so the
	 * three PendingIntents stay distinct.
	 */
	private void initializeButton(Context context, RemoteViews views, Class<? extends Service> serviceClazz, int buttonId) {
		Intent serviceIntent = new Intent(context, serviceClazz);
		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same service intent instead
		// of creating another.
		PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(buttonId, contentIntent);
	}
}
