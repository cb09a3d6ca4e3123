/*
 * Keeps a home-screen widget that graphs the ten most recent temperature records next to the
 * baby's picture. onUpdate first gives each widget id a view with its click targets and baby image
 * set up but no graph. It then calls update, which draws the graph once and pushes the same views
 * to every instance of this provider through its ComponentName. update is public and static so it
 * can be called without a widget broadcast. It does nothing when the shared checker reports that
 * no update is needed for this class.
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

public class Past10TemperatureGraphWithBabyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Each id gets its own freshly built view, so taps still work even when update below skips
        // drawing the graph.
        for (int i = 0; i < appWidgetIds.length; i++) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }

        update(context);
    }

    public static void update(Context context) {

        if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, Past10TemperatureGraphWithBabyWidgetProvider.class)) {
            RemoteViews remoteViews = createActionableView(context);

            // The true flag gives the graph a square left edge to sit against the photo; 10 both
            // limits the query and splits the width into ten slots.
            TemperatureGraphWidgetProviderHelper.updateGraph(context, remoteViews, R.dimen.temperature_widget_past_ten_temperature_graph_width, true, 10);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName thisWidget = new ComponentName(context.getPackageName(), Past10TemperatureGraphWithBabyWidgetProvider.class.getName());

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }
    }


    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_past_ten_temperature_graph_w_baby);

        TemperatureGraphWidgetProviderHelper.initializeActionableView(context, views, true);

        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setClass(context, MainTemperatureActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        // Tapping the baby picture opens the temperature screen in a new task, the same target the
        // helper gives the graph image.
        views.setOnClickPendingIntent(R.id.widget_temperature_baby_icon, contentIntent);

        return views;
    }

}
