/*
 * Keeps the plain two-by-one widget that graphs the five most recent temperature records with no
 * baby picture. onUpdate sets up click targets and visibility for each instance. It then calls
 * update, which draws the graph once and pushes it to all instances of this class, unless the
 * shared checker reports that no update is required.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class Past5TemperatureGraphWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        for (int i = 0; i < appWidgetIds.length; i++) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }

        update(context);
    }

    public static void update(Context context) {

        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, Past5TemperatureGraphWidgetProvider.class)) {
            RemoteViews remoteViews = createActionableView(context);

            // The false flag keeps all four background corners rounded and leaves the baby icon
            // untouched; 5 fixes both the record count and the number of horizontal slots.
            TemperatureGraphWidgetProviderHelper.updateGraph(context, remoteViews, R.dimen.temperature_widget_twobyone_past_five_temperature_graph_width, false, 5);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName thisWidget = new ComponentName(context.getPackageName(), Past5TemperatureGraphWidgetProvider.class.getName());

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
    }


    private static RemoteViews createActionableView(Context context) {
        // Uses the layout without a baby icon, matching the false flag passed to the helper below.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_past_five_temperature_graph);

        TemperatureGraphWidgetProviderHelper.initializeActionableView(context, views, false);

        return views;
    }

}
