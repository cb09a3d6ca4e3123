/*
 * Draws a temperature graph on a home-screen widget with an item count of 10, leaving the drawing
 * and tap setup to TemperatureGraphWidgetProviderHelper. onUpdate gives each instance the base
 * view from createActionableView. update then rebuilds that view and has the helper fill in the
 * graph at the width from the dimension resource. It pushes the result to every instance of this
 * provider, unless the checker reports no update is needed.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class Past10TemperatureGraphWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	for (int currentWidgetId : appWidgetIds) {
            // Each instance gets the helper's base setup first, so it is in place even when update
            // skips its redraw.
            appWidgetManager.updateAppWidget(currentWidgetId, createActionableView(context));
        }
    	
    	update(context);
    }
    
    public static void update(Context context) {
    	if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, Past10TemperatureGraphWidgetProvider.class)) {
	        // The view is rebuilt rather than reused because the ComponentName update replaces
	        // each instance's whole view.
	        RemoteViews remoteViews = createActionableView(context);
	        int numberOfItems = 10;
	        TemperatureGraphWidgetProviderHelper.updateGraph(context, remoteViews, R.dimen.temperature_widget_past_ten_temperature_graph_width, false, numberOfItems);
	
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        ComponentName componentName = new ComponentName(context.getPackageName(), Past10TemperatureGraphWidgetProvider.class.getName());
			appWidgetManager.updateAppWidget(componentName, remoteViews);
    	}
    }
    
    private static RemoteViews createActionableView(Context context) {
    	// The helper's setup gets showScale as false for this widget.
    	boolean showScale = false;
    	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgets_twobyone_past_ten_temperature_graph);
       	
 		TemperatureGraphWidgetProviderHelper.initializeActionableView(context, remoteViews, showScale);
    	
        return remoteViews;
    }
    
}
