/*
 * Reports whether any home-screen widgets of a given provider class are currently placed, by
 * asking AppWidgetManager for that provider's widget ids. Callers use the inverted form to skip
 * update work.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

public class HomeWidgetUpdateRequiredChecker {
	
	public static boolean isUpdateNotRequired(Context context, @SuppressWarnings("rawtypes") Class widgetProviderClazz) {
		return !isUpdateRequired(context, widgetProviderClazz);
	}
	
	@SuppressWarnings("rawtypes")
	private static boolean isUpdateRequired(Context context, Class widgetProviderClazz) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] thisClassesProviders = appWidgetManager.getAppWidgetIds(new ComponentName(context,widgetProviderClazz));
		
		// With no widgets of this provider placed, the id array is empty, so no update is
		// required.
		return thisClassesProviders.length > 0;
	}

}
