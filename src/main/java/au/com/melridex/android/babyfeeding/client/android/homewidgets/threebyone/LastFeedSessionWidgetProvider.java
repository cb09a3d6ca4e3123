/*
 * Builds a widget summarizing the most recent feeding session as elapsed times: how long ago it
 * started and ended, its duration, and up to five icons for the feed types in it. The flow matches
 * the three-icon session widget. onUpdate pushes a bare, action-wired view to each id and then
 * calls update. update checks HomeWidgetUpdateRequiredChecker, rebuilds the view from
 * FeedingSessionsService and pushes it to all instances by component name. createActionableView
 * decides from the paid flag whether content or a disabled message shows and where taps lead.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.RefreshFeedsWidgetService;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSession;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSessionsService;
import au.com.melridex.android.babyfeeding.history.aggregation.session.FeedingSessionsServiceImpl;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.DecimalFormat;
import java.util.List;

public class LastFeedSessionWidgetProvider extends AppWidgetProvider {
	private static final DecimalFormat FORMATTER = new DecimalFormat("00");
	private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { 
        // Each id first gets the base view, so taps and the paid or unpaid state work even when
        // update then stops early without session data.
        final int N = appWidgetIds.length;

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            RemoteViews remoteViews = createActionableView(context);
            
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        
        // update builds the base view again, adds session data and pushes to every instance by
        // component name; the ids above play no part in it.
        update(context);
    }
	
	/**
	 * Public entry point that redraws all instances from the latest session without needing widget
	 * ids.
	 */
	public static void update(Context context) {
		if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LastFeedSessionWidgetProvider.class)) {
			return;
		}
		
		RemoteViews remoteViews = createActionableView(context);
		
		// Made visible before the session is read, so the summary area shows in both the empty and
		// the filled case.
		remoteViews.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.summary_view, View.VISIBLE);
		
		FeedingSessionsService feedingSessionsService = new FeedingSessionsServiceImpl(context);
		
		// A null result is treated below as the empty case.
		FeedingSession latestFeedSession = feedingSessionsService.getLatestFeedingSession();

		int[] iconViews = new int[] {
				R.widgets_threebyone_last_feed_time_ago.session_feed_1_icon,
				R.widgets_threebyone_last_feed_time_ago.session_feed_2_icon,
				R.widgets_threebyone_last_feed_time_ago.session_feed_3_icon,
				R.widgets_threebyone_last_feed_time_ago.session_feed_4_icon,
				R.widgets_threebyone_last_feed_time_ago.session_feed_5_icon
		};
		
		// All five slots are hidden first; only slots matched to a feed in the session are made
		// visible again further down.
		for (int iconView : iconViews) {
			remoteViews.setViewVisibility(iconView, View.GONE);
		}
		
		// Duration defaults to n/a and is replaced only when a session exists.
		remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, "n/a");
		
		if (latestFeedSession == null) {
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.top_right_text, "n/a");
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.start_time, "n/a");
		} else {
			// Both time texts come from the session's own very-short-unit methods and are fixed
			// when this update runs, so the widget shows them as of its last redraw.
			String timeSinceThisFeedStartedString = latestFeedSession.getTimeSinceThisFeedSessionStartedStringVeryShortUnits(context);
			String timeSinceThisFeedEndedString = latestFeedSession.getTimeSinceThisFeedSessionStringVeryShortUnits(context);
			String durationString = latestFeedSession.getDurationOnlyLabel(context);
			
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.start_time, timeSinceThisFeedStartedString);
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.top_right_text, timeSinceThisFeedEndedString);
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, durationString);
			// The color is applied only here; the n/a case keeps the layout's color, since each
			// update starts from a new RemoteViews.
			remoteViews.setTextColor(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, Color.parseColor("#fff2504d"));

			List<FeedingHistory> feedingHistories = latestFeedSession.getFeedingHistories();
			
			// Runs up to the shorter of the feed list and the five slots. A session of seven feeds
			// shows five icons; a session of two shows two, and slots three to five stay hidden.
			for (int i = 0; i < feedingHistories.size() && i < iconViews.length; i++) {
				FeedingHistory feedingHistory = feedingHistories.get(i);
				
				int iconView = iconViews[i];
				
				// Four feed types have drawables. For any other type the slot keeps its layout
				// image but is still made visible below.
				switch (feedingHistory.getFeedingType()) {
		    	case LEFT:
		    		remoteViews.setImageViewResource(iconView, R.drawable.button_leftboob_bezelled_on_xx30);
		    		break;
		    	case RIGHT:
		    		remoteViews.setImageViewResource(iconView, R.drawable.button_rightboob_bezelled_xx30);
		    		break;
		    	case BOTTLE:
		    		remoteViews.setImageViewResource(iconView, R.drawable.button_bottle_xx30);
		    		break;
		    	case SOLIDS:
		    		remoteViews.setImageViewResource(iconView, R.drawable.button_solids_sqaure_off_xx30);
		    		break;
		    	}
				
				remoteViews.setViewVisibility(iconView, View.VISIBLE);
			}
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        
        ComponentName watchWidget = new ComponentName(context.getPackageName(), LastFeedSessionWidgetProvider.class.getName());
        
        appWidgetManager.updateAppWidget(watchWidget, remoteViews);
	}

	private static RemoteViews createActionableView(Context context) {
		// Uses its own layout, but reaches its views through the same
		// widgets_threebyone_last_feed_time_ago ids as LastFeedSessionTimeWidgetProvider.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_last_feed_session_time_ago);
		
		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		
		// When paid, a tap on the main container opens MainFeedsActivity and the refresh view
		// starts RefreshFeedsWidgetService. When unpaid, only the main container is wired, to
		// NotAuthorizedActivity, and the disabled message replaces the content.
		if (applicationPropertiesRegistry.isPaidFor()) {
			remoteViews.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.disabled_message, View.GONE);
			remoteViews.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.content, View.VISIBLE);
			
			Intent notificationIntent = new Intent();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setClass(context, MainFeedsActivity.class);
			
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			remoteViews.setOnClickPendingIntent(R.widgets_threebyone_last_feed_time_ago.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            remoteViews.setImageViewBitmap(R.widgets_threebyone_last_feed_time_ago.baby_image, bitmap);
			
			Intent reloadIntent = new Intent(context, RefreshFeedsWidgetService.class);
	    	// Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for the refresh
	    	// service across updates.
	    	PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	
	    	remoteViews.setOnClickPendingIntent(R.widgets_threebyone_last_feed_time_ago.refresh, reloadPendingINtent);
		} else {
			Intent notificationIntent = new Intent();
			notificationIntent.setClass(context, NotAuthorizedActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			remoteViews.setOnClickPendingIntent(R.widgets_threebyone_last_feed_time_ago.main_container, contentIntent);
			
			remoteViews.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.disabled_message, View.VISIBLE);
			remoteViews.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.content, View.GONE);
		}
		
		return remoteViews;
	}

}
