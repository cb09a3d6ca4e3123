/*
 * Builds a widget summarizing the most recent feeding session: its formatted start and end times,
 * its duration, and up to three icons for the feed types in it. onUpdate first pushes a bare,
 * action-wired view to each widget id, then calls update. update asks
 * HomeWidgetUpdateRequiredChecker whether to continue; if so, it rebuilds the view from
 * FeedingSessionsService and pushes it to all instances by component name. createActionableView
 * serves both paths and decides from the paid flag whether content or a disabled message shows and
 * which activity a tap opens.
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

public class LastFeedSessionTimeWidgetProvider extends AppWidgetProvider {
	private static final DecimalFormat FORMATTER = new DecimalFormat("00");
	/**
	 * One formatter instance shared by every update, used to format the session's start and end
	 * times.
	 */
	private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { 
        // Each id first gets the base view from createActionableView, so click actions and the
        // paid or unpaid state are in place even when update then returns early without session
        // data.
        final int N = appWidgetIds.length;

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            RemoteViews remoteViews = createActionableView(context);
            
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        
        // update builds the base view again, adds the session data and pushes it to all instances
        // by component name, regardless of the ids handled above.
        update(context);
    }
	
	/**
	 * Public entry point that redraws every instance of this widget from the latest session;
	 * callers need no widget ids.
	 */
	public static void update(Context context) {
		if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LastFeedSessionTimeWidgetProvider.class)) {
			return;
		}
		
		RemoteViews remoteViews = createActionableView(context);
		
		// summary_view is made visible before the session is read, so it shows in both the empty
		// and the filled case.
		remoteViews.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.summary_view, View.VISIBLE);
		
		FeedingSessionsService feedingSessionsService = new FeedingSessionsServiceImpl(context);
		
		FeedingSession latestFeedSession = feedingSessionsService.getLatestFeedingSession();

		int[] iconViews = new int[] {
				R.widgets_threebyone_last_feed_time_ago.session_feed_1_icon,
				R.widgets_threebyone_last_feed_time_ago.session_feed_2_icon,
				R.widgets_threebyone_last_feed_time_ago.session_feed_3_icon
		};
		
		// All three icon slots start hidden; the loop below makes visible only as many as the
		// session has feeds.
		for (int iconView : iconViews) {
			remoteViews.setViewVisibility(iconView, View.GONE);
		}
		
		// Duration defaults to n/a and is overwritten only when a session exists.
		remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, "n/a");
		
		// With no session, both time fields show n/a and every icon stays hidden.
		if (latestFeedSession == null) {
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.top_right_text, "n/a");
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.start_time, "n/a");
		} else {
			String timeSinceThisFeedStartedString = DATEFORMATTER.formatTime(latestFeedSession.getStartTime(), context);
			String timeSinceThisFeedEndedString = DATEFORMATTER.formatTime(latestFeedSession.getEndTime(), context);
			String durationString = latestFeedSession.getDurationOnlyLabel(context);
			
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.start_time, timeSinceThisFeedStartedString);
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.top_right_text, timeSinceThisFeedEndedString);
			remoteViews.setTextViewText(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, durationString);
			// The color is set only in this branch; in the n/a case the duration keeps the
			// layout's own color, because the RemoteViews is newly created on each update.
			remoteViews.setTextColor(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, Color.parseColor("#fff2504d"));

			List<FeedingHistory> feedingHistories = latestFeedSession.getFeedingHistories();
			
			// Stops at whichever is shorter, the session's feeds or the three slots. A session of
			// five feeds shows the first three icons; a session of one feed shows only the first.
			for (int i = 0; i < feedingHistories.size() && i < iconViews.length; i++) {
				FeedingHistory feedingHistory = feedingHistories.get(i);
				
				int iconView = iconViews[i];
				
				// Maps each of the four feed types to its drawable. Any other type leaves the
				// slot's layout image in place, but the slot is still made visible below.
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
        
        ComponentName watchWidget = new ComponentName(context.getPackageName(), LastFeedSessionTimeWidgetProvider.class.getName());
        
        appWidgetManager.updateAppWidget(watchWidget, remoteViews);
	}

	private static RemoteViews createActionableView(Context context) {
		// This layout and the one used by LastFeedSessionWidgetProvider are both addressed through
		// the widgets_threebyone_last_feed_time_ago view ids.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_last_feed_session_time);
		
		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		
		// When paid, a tap on the main container opens MainFeedsActivity and the refresh view
		// starts RefreshFeedsWidgetService. The unpaid branch wires only the main container, to
		// NotAuthorizedActivity.
		if (applicationPropertiesRegistry.isPaidFor()) {
			remoteViews.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.disabled_message, View.GONE);
			remoteViews.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.content, View.VISIBLE);
			
			Intent notificationIntent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from the home
			// screen through a PendingIntent, not from an existing task.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setClass(context, MainFeedsActivity.class);
			
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			remoteViews.setOnClickPendingIntent(R.widgets_threebyone_last_feed_time_ago.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            remoteViews.setImageViewBitmap(R.widgets_threebyone_last_feed_time_ago.baby_image, bitmap);
			
			Intent reloadIntent = new Intent(context, RefreshFeedsWidgetService.class);
	    	// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this service
	    	// across repeated updates instead of creating new ones.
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
