/*
 * Shows the latest temperature reading on a one-by-one home-screen widget and opens a temperature
 * screen when tapped. createActionableView builds the base view and binds the tap by paid state: a
 * paid app opens MainTemperatureActivity, an unpaid one opens NotAuthorizedActivity and shows a
 * dash. onUpdate gives each instance that base view. update then fills in the reading and pushes
 * it to every instance of the provider. update is public and static, so the reading can be redrawn
 * without a widget update broadcast.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.temperature.MainTemperatureActivity;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecord;
import au.com.melridex.android.babyfeeding.temperature.TemperatureRecordsService;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.temperature.TemperatureValue;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class LatestTemperatureWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	// Each instance gets the base view first, so taps work even when update below skips its
    	// redraw.
    	for (int currentWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(currentWidgetId, createActionableView(context));
        }
    	
    	update(context);
    }
    
    public static void update(Context context) {
    	// Nothing is redrawn when the checker reports no update is needed.
    	if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LatestTemperatureWidgetProvider.class)) {
	        // The view is rebuilt through createActionableView rather than started empty. Updating
	        // by ComponentName replaces each instance's whole view, and the tap binding must be
	        // part of it.
	        RemoteViews updateViews = createActionableView(context);
	        
	        TemperatureRecordsService temperatureRecordsService = new TemperatureRecordsService(context);
	        TemperatureRecord latest = temperatureRecordsService.getLatest();
	        
	        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
	        TemperatureUnitType temperatureUnitType = applicationPropertiesRegistry.getTemperatureUnitType();
	        // A value shows only with both a reading and a paid state. A missing reading or an
	        // unpaid app shows "-" with an empty small part.
	        if (latest != null && applicationPropertiesRegistry.isPaidFor()) {
	        	// The stored reading is converted to the unit chosen in the application properties
	        	// before any label is taken.
	        	TemperatureValue temperatureValue = latest.getTemperature().convertTo(temperatureUnitType);
	        	// The big label gets a trailing dot and the small label sits in its own view, so a
	        	// big label "37" and a small label "5" read as "37." then "5". Both views take the
	        	// value's color code.
	        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_big, temperatureValue.getLabelTemperatureBig()+".");
	        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_small, temperatureValue.getLabelTemperatureSmall());
	        	updateViews.setTextColor(R.id.widgets_onebyone_latest_temperature_panel_temperature_big, temperatureValue.getColorCode());
	        	updateViews.setTextColor(R.id.widgets_onebyone_latest_temperature_panel_temperature_small, temperatureValue.getColorCode());
	        } else {
	        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_big, "-");
	        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_small, "");
	        }
	
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        ComponentName componentName = new ComponentName(context.getPackageName(), LatestTemperatureWidgetProvider.class.getName());
			appWidgetManager.updateAppWidget(componentName, updateViews);
    	}
    }
    
    private static RemoteViews createActionableView(Context context) {
    	RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_oneone_latest_temperature_panel);
    	
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        if (applicationPropertiesRegistry.isPaidFor()) {
	        Intent notificationIntent = new Intent();
	        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the home
	        // screen, outside any activity task.
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        notificationIntent.setClass(context, MainTemperatureActivity.class);
	        
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        
	        updateViews.setOnClickPendingIntent(R.id.widgets_onebyone_latest_temperature_panel_container, contentIntent);
        } else {
        	Intent notificationIntent = new Intent();
	        notificationIntent.setClass(context, NotAuthorizedActivity.class);
	    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        	updateViews.setOnClickPendingIntent(R.id.widgets_onebyone_latest_temperature_panel_container, contentIntent);
        	
        	// Unpaid views get the dash here, so an instance shows it even when the redraw in
        	// update is skipped.
        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_big, "-");
        }
        
        return updateViews;
    }
    
}
