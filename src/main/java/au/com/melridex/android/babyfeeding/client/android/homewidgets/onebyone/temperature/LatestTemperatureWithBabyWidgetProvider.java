/*
 * Shows the latest temperature reading next to the cached baby picture on a one-by-one home-screen
 * widget. createActionableView picks the tap target by paid state and, when paid, sets the baby
 * bitmap. onUpdate gives each instance that view, and update then adds the converted reading and
 * pushes the result to every instance of this provider. Unpaid instances show a dash with no
 * picture set, and a tap opens NotAuthorizedActivity instead of MainTemperatureActivity.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.temperature;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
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

public class LatestTemperatureWithBabyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	// Each instance gets the tap binding and picture first, so they are in place even when
    	// update skips its redraw.
    	for (int currentWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(currentWidgetId, createActionableView(context));
        }
    	
    	update(context);
    }
    
    public static void update(Context context) {
    	// When the checker reports no update is needed, instances keep the view set in onUpdate.
    	if (!HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LatestTemperatureWithBabyWidgetProvider.class)) {
	        // Rebuilding through createActionableView reloads the picture and tap binding on every
	        // redraw. The ComponentName update replaces each instance's whole view, so anything
	        // left out here would be lost.
	        RemoteViews updateViews = createActionableView(context);
	        
	        TemperatureRecordsService temperatureRecordsService = new TemperatureRecordsService(context);
	        TemperatureRecord latest = temperatureRecordsService.getLatest();
	        
	        ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
	        TemperatureUnitType temperatureUnitType = applicationPropertiesRegistry.getTemperatureUnitType();
	        // Without a reading, or when the app is not paid for, the big text is "-" and the
	        // small text is empty.
	        if (latest != null && applicationPropertiesRegistry.isPaidFor()) {
	        	TemperatureValue temperatureValue = latest.getTemperature().convertTo(temperatureUnitType);
	        	// The big part is followed by a dot and the small part sits in a separate view, so
	        	// labels "37" and "5" show as "37." and "5". Both are tinted with the value's
	        	// color code.
	        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_big, temperatureValue.getLabelTemperatureBig()+".");
	        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_small, temperatureValue.getLabelTemperatureSmall());
	        	updateViews.setTextColor(R.id.widgets_onebyone_latest_temperature_panel_temperature_big, temperatureValue.getColorCode());
	        	updateViews.setTextColor(R.id.widgets_onebyone_latest_temperature_panel_temperature_small, temperatureValue.getColorCode());
	        } else {
	        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_big, "-");
	        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_small, "");
	        }
	
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        ComponentName componentName = new ComponentName(context.getPackageName(), LatestTemperatureWithBabyWidgetProvider.class.getName());
			appWidgetManager.updateAppWidget(componentName, updateViews);
    	}
    }
    
    private static RemoteViews createActionableView(Context context) {
    	RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widgets_oneone_latest_temperature_w_baby_panel);
    	
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
        if (applicationPropertiesRegistry.isPaidFor()) {
	        Intent notificationIntent = new Intent();
	        // FLAG_ACTIVITY_NEW_TASK lets the activity start from the home screen, which is not an
	        // activity context.
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        notificationIntent.setClass(context, MainTemperatureActivity.class);
	        
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        
	        updateViews.setOnClickPendingIntent(R.id.widgets_onebyone_latest_temperature_panel_container, contentIntent);
	     
	        // The picture is read from CachedBabyImage each time the view is built, and only in
	        // the paid branch.
	        Bitmap cachedImage = CachedBabyImage.getCachedImage(context);
	        updateViews.setImageViewBitmap(R.id.widgets_onebyone_latest_temperature_panel_baby_icon, cachedImage);
        } else {
        	Intent notificationIntent = new Intent();
	        notificationIntent.setClass(context, NotAuthorizedActivity.class);
	    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        	updateViews.setOnClickPendingIntent(R.id.widgets_onebyone_latest_temperature_panel_container, contentIntent);
        	
        	// Unpaid instances get the dash here too, so it shows even if the redraw in update is
        	// skipped.
        	updateViews.setTextViewText(R.id.widgets_onebyone_latest_temperature_panel_temperature_big, "-");
        }
        
        return updateViews;
    }
    
}
