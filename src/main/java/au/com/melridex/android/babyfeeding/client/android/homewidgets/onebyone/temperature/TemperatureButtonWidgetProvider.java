/*
 * Keeps a one-by-one widget holding a single button that starts the service for recording a new
 * temperature. No records are read or drawn. onUpdate only rebuilds the layout and the button's
 * click target for every id it is given, so there is no separate update step as in the graph
 * widgets.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.pumpings.RecordNewTemperatureWidgetService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TemperatureButtonWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        for (int i = 0; i < appWidgetIds.length; i++) {

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_onebyone_temperature_button_panel);

            initializeButton(context, views, RecordNewTemperatureWidgetService.class, R.id.widgets_onebyone_tempearture_button_panel_new_temperature);

            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means calls for the same service class reuse one
     * PendingIntent, replacing its extras rather than adding another.
     */
    private void initializeButton(Context context, RemoteViews views, Class<? extends Service> serviceClazz, int buttonId) {
        Intent serviceIntent = new Intent(context, serviceClazz);
        PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(buttonId, contentIntent);
    }

}
