/*
 * Keeps a two-by-one widget that graphs the five most recent temperature records beside the baby's
 * picture. onUpdate gives each widget id a view with its click targets and image set up but no
 * graph, then calls update. update draws the graph once and pushes it to every instance of this
 * provider, unless the shared checker reports that no update is required. Both the graph and the
 * baby picture open the temperature screen when tapped.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.temperature.MainTemperatureActivity;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class Past5TemperatureGraphWithBabyImageWidgetProvider extends AppWidgetProvider {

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

        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, Past5TemperatureGraphWithBabyImageWidgetProvider.class)) {
            RemoteViews remoteViews = createActionableView(context);

            // Uses the same width resource as the plain five-record widget but with the photo flag
            // on, so the graph's left edge is drawn square.
            TemperatureGraphWidgetProviderHelper.updateGraph(context, remoteViews, R.dimen.temperature_widget_twobyone_past_five_temperature_graph_width, true, 5);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName thisWidget = new ComponentName(context.getPackageName(), Past5TemperatureGraphWithBabyImageWidgetProvider.class.getName());

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
    }


    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_past_five_temperature_graph_w_baby);

        TemperatureGraphWidgetProviderHelper.initializeActionableView(context, views, true);

        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setClass(context, MainTemperatureActivity.class);

        // Tapping the baby picture opens the temperature screen in a new task, the same target the
        // helper gives the graph image.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_temperature_baby_icon, contentIntent);

        return views;
    }

}
