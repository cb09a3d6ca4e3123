/*
 * Base home-widget provider that, on every widget update, first runs the subclass's doUpdate and
 * then asks a freshly built feeding service whether a feed is running. It picks exactly one of the
 * two configure hooks from that answer.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;

public abstract class AbstractFeedingAppWidgetProvider extends AppWidgetProvider {
	
	private FeedingService feedingService;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		doUpdate(context, appWidgetManager, appWidgetIds);
		
		// A new service is built on each update, so the field only ever holds the one from the
		// latest call.
		feedingService = new FeedingServiceImpl(context);
		
		if (feedingService.isFeedInProgress()) {
			configureAsFeedInProgress(context);
		} else {
			configureAsFeedNotInProgress(context);
		}
	}
	
	protected abstract void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds);
	
	protected abstract void configureAsFeedInProgress(Context context);
	
	protected abstract void configureAsFeedNotInProgress(Context context);

}
