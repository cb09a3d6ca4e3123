/*
 * Renders a home-screen widget that summarises the latest feed as time elapsed since it started
 * and since it ended, plus a duration, quantity or solids icons depending on the feed type.
 * onUpdate pushes a base view to each widget id and then calls update. update rebuilds that base
 * from createActionableView, fills it from FeedingServiceImpl.getLatest, and replaces every
 * instance of this provider at once. createActionableView is shared by both paths. It uses
 * ApplicationPropertiesRegistryImpl.isPaidFor to choose between the content and a disabled
 * message, and which activity a tap opens. update is public and static, so it can be called
 * without a provider instance.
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
import au.com.melridex.android.babyfeeding.history.FeedingService;
import au.com.melridex.android.babyfeeding.history.FeedingServiceImpl;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.DecimalFormat;
import java.util.List;

public class LastFeedTimeAgoWidgetProvider extends AppWidgetProvider {
    private static final DecimalFormat FORMATTER = new DecimalFormat("00");
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
    /**
     * Shown in the start-time and top-right slots when there is no latest feed, and in the
     * top-right slot while the latest feed is still in progress.
     */
    private static final String NOT_AVAILABLE = "n/a";
	
	/**
	 * Each requested id first gets a view with only the paid/unpaid state and tap targets. update
	 * then overwrites all instances with data. If HomeWidgetUpdateRequiredChecker reports that no
	 * update is required, only those base views remain.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			RemoteViews updateViews = createActionableView(context);
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		}
		update(context);
	}
	
	/**
	 * Pushes to all widgets of this provider through its ComponentName, so it needs no widget ids.
	 * It returns without touching any widget when HomeWidgetUpdateRequiredChecker reports that no
	 * update is required.
	 */
	public static void update(Context context) {
        if (HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context,LastFeedTimeAgoWidgetProvider.class)) { return; }

		RemoteViews views = createActionableView(context);
        views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.summary_view, View.VISIBLE);

		FeedingService feedingService = new FeedingServiceImpl(context);
        FeedingHistory lastHistory = feedingService.getLatest();
        if (lastHistory!=null) {
            // The start label is always set. An in-progress feed has no end yet, so the end label
            // becomes "n/a" and the duration text reads "in progress".
            String veryShortUnitsStartLabel = lastHistory.getTimeSinceThisFeedStartedStringVeryShortUnits(context);
            String veryShortUnitsEndLabel;
            String durationLabel;

            if (lastHistory.isInProgress()) {
                veryShortUnitsEndLabel = NOT_AVAILABLE;
                durationLabel = "in progress";
            } else {
                veryShortUnitsEndLabel = lastHistory.getTimeSinceThisFeedStringVeryShortUnits(context);
                durationLabel = lastHistory.getDurationOnlyLabel(context);
            }

            views.setTextViewText(R.widgets_threebyone_last_feed_time_ago.start_time, veryShortUnitsStartLabel);

            int[] solidIcons = new int[] {
                    R.widgets_threebyone_last_feed_time_ago.solids_1_icon,
                    R.widgets_threebyone_last_feed_time_ago.solids_2_icon,
                    R.widgets_threebyone_last_feed_time_ago.solids_3_icon,
                    R.widgets_threebyone_last_feed_time_ago.solids_4_icon,
                    R.widgets_threebyone_last_feed_time_ago.solids_5_icon
            };

            // All five solids slots start hidden, and only the SOLIDS branch shows the ones it
            // fills, so other feed types display no solids icons.
            for (int solidIconId : solidIcons) {
                views.setViewVisibility(solidIconId, View.GONE);
            }

            views.setTextViewText(R.widgets_threebyone_last_feed_time_ago.top_right_text, veryShortUnitsEndLabel);

            // LEFT and RIGHT differ only in icon and text colour. Each puts the duration in the
            // bottom-centre container and hides the bottom-left text.
            switch(lastHistory.getFeedingType()) {
                case LEFT:
                    views.setTextViewText(R.widgets_threebyone_last_feed_time_ago.bottom_center_text, durationLabel);
                    views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, View.GONE);
                    views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.bottom_center_text_container, View.VISIBLE);
                    views.setImageViewResource(R.widgets_threebyone_last_feed_time_ago.bottom_center_feed_type, R.drawable.button_leftboob_bezelled_on_xx30);
                    views.setTextColor(R.widgets_threebyone_last_feed_time_ago.bottom_center_text, Color.parseColor("#FF99CCFF"));
                    break;
                case RIGHT:
                    views.setTextViewText(R.widgets_threebyone_last_feed_time_ago.bottom_center_text, durationLabel);
                    views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, View.GONE);
                    views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.bottom_center_text_container, View.VISIBLE);
                    views.setImageViewResource(R.widgets_threebyone_last_feed_time_ago.bottom_center_feed_type, R.drawable.button_rightboob_bezelled_xx30);
                    views.setTextColor(R.widgets_threebyone_last_feed_time_ago.bottom_center_text, Color.parseColor("#FFCC99FF"));
                    break;
                // Solids show a quantity in the bottom-left text instead of a duration, and hide
                // the bottom-centre container.
                case SOLIDS:
                    views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.bottom_center_text_container, View.GONE);
                    SolidsFeedingHistory detail = (SolidsFeedingHistory)lastHistory;
                    String label = detail.getDetail().getQuantity().getDisplayableQuantityAndUnit();
                    views.setTextColor(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, Color.parseColor("#FF00CC33"));
                    views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, View.VISIBLE);
                    views.setTextViewText(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, label);

                    List<SolidsFoodType> types = detail.getDetail().getSolidsFoodTypes();
                    // The loop is bounded by both the list size and the five slots. With 3 food
                    // types, icons 1 to 3 show and 4 to 5 stay hidden. With 7 types, only the
                    // first 5 appear. An empty list leaves all five hidden.
                    for(int i =0; i<types.size() && i<solidIcons.length; i++) {
                        SolidsFoodType type = types.get(i);
                        int viewId = solidIcons[i];
                        views.setImageViewResource(viewId, type.getIconResource());
                        views.setViewVisibility(viewId, View.VISIBLE);
                    }

                    break;
                // Every type other than LEFT, RIGHT and SOLIDS is cast to BottleFeedingHistory,
                // and a history of any other class throws ClassCastException here. The text colour
                // comes from the R.color.bottle resource rather than a literal.
                default:
                    BottleFeedingHistory bottleHistory = (BottleFeedingHistory)lastHistory;
                    // label is the variable declared in the SOLIDS case. Switch cases share one
                    // scope, so it is assigned here rather than redeclared.
                    label = bottleHistory.getQuantityOnlyLabel();
                    int color = context.getResources().getColor(R.color.bottle);
                    views.setTextColor(R.widgets_threebyone_last_feed_time_ago.bottom_center_text, color);
                    views.setTextViewText(R.widgets_threebyone_last_feed_time_ago.bottom_center_text, label);
                    views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.bottom_center_text_container, View.VISIBLE);
                    views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.bottom_left_text, View.GONE);
                    views.setImageViewResource(R.widgets_threebyone_last_feed_time_ago.bottom_center_feed_type, bottleHistory.getDetail().getBottleLiquidTypeSmallRowIconResourceId());
                    break;
            }
        } else {
            // With no feed recorded, only the two time slots get "n/a", and the bottom area keeps
            // what the layout defines.
            views.setTextViewText(R.widgets_threebyone_last_feed_time_ago.top_right_text, NOT_AVAILABLE);
            views.setTextViewText(R.widgets_threebyone_last_feed_time_ago.start_time, NOT_AVAILABLE);
        }
		
		
		// Instruct the widget manager to update the widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(),
        		LastFeedTimeAgoWidgetProvider.class.getName())
            , views);
	}
	
	/**
	 * Builds a fresh RemoteViews of the widget layout that both onUpdate and update start from.
	 */
	private static RemoteViews createActionableView(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widgets_threebyone_last_feed_time_ago);
		
		ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);
		// When paid, the content is shown and a tap on the main container opens MainFeedsActivity.
		// The cached baby image is set, and the refresh button starts RefreshFeedsWidgetService.
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from outside any
		// activity.
		if (applicationPropertiesRegistry.isPaidFor()) {
			views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.disabled_message, View.GONE);
			views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.content, View.VISIBLE);
			
			Intent notificationIntent = new Intent();
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        notificationIntent.setClass(context, MainFeedsActivity.class);
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        views.setOnClickPendingIntent(R.widgets_threebyone_last_feed_time_ago.main_container, contentIntent);
	        
	        Bitmap bitmap = CachedBabyImage.getCachedImage(context);
	        views.setImageViewBitmap(R.widgets_threebyone_last_feed_time_ago.baby_image, bitmap);
	        
	        Intent reloadIntent = new Intent(context, RefreshFeedsWidgetService.class);
	        // FLAG_UPDATE_CURRENT reuses a matching existing pending intent for this service and
	        // updates its extras, rather than creating another.
	        PendingIntent reloadPendingINtent = PendingIntent.getService(context, 0, reloadIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.widgets_threebyone_last_feed_time_ago.refresh, reloadPendingINtent);
		} else {
			// When not paid, a tap opens NotAuthorizedActivity and the disabled message replaces
			// the content. No image or refresh action is wired.
			Intent notificationIntent = new Intent();
	        notificationIntent.setClass(context, NotAuthorizedActivity.class);
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        views.setOnClickPendingIntent(R.widgets_threebyone_last_feed_time_ago.main_container, contentIntent);
	        views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.disabled_message, View.VISIBLE);
	        views.setViewVisibility(R.widgets_threebyone_last_feed_time_ago.content, View.GONE);
		}
		
		return views;
	}
	
}
