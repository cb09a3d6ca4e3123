/*
 * Renders a three-by-one widget about the most recent sleep: time since it started, time since it
 * ended and its duration. onUpdate pushes a base view to each widget id and then calls update.
 * update rebuilds that view, reads the latest sleep from SleepingsRegistry and pushes the result
 * to all instances of this provider by component name. createActionableView sets the paid or
 * unpaid state and tap targets before any text is filled in. HomeWidgetUpdateRequiredChecker
 * decides whether the text refresh runs at all.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.sleepings;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone.RefreshSleepsWidgetService;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;
import au.com.veltelor.android.babyfeeding.client.android.pro.R.widgets_threebyone_sleeping_latest_feed_time;

import java.text.DecimalFormat;

public class LastSleepTimeAgoWidgetProvider extends AppWidgetProvider {

    private static final DecimalFormat FORMATTER = new DecimalFormat("00");
    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    /**
     * Base views go out per id first, so taps work even if update skips the refresh.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }

        update(context);
    }

    public static void update(Context context) {
        // Skipping here leaves the widgets showing the last view that was pushed.
        if(HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LastSleepTimeAgoWidgetProvider.class)) {
            return;
        }

        RemoteViews views = createActionableView(context);
        views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.summary_view, View.VISIBLE);

        SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(context);
        // getLatest can return null when there is no sleep, which the branch below handles.
        Sleeping latest = sleepingsRegistry.getLatest();

        if(latest != null) {
            // The start-relative text is computed whether or not the sleep has ended.
            String timeSinceThisSleepStartedString = latest.getTimeSinceStartOfThisFeedVeryShortUnits(context);

            String timeSinceThisSleepEndedString;
            String durationString;
            // A sleep in progress has no end, so fixed literal strings replace the end time and
            // the duration instead of resource strings.
            if(latest.isInProgress()) {
                timeSinceThisSleepEndedString = "n/a";
                durationString = "in progress";
            }
            else {
                timeSinceThisSleepEndedString = latest.getTimeSinceEndOfThisFeedVeryShortUnits(context);
                durationString = latest.getDurationOfThisFeed(context);
            }

            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.start_time, timeSinceThisSleepStartedString);
            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.top_right_text, timeSinceThisSleepEndedString);
            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.bottom_center_text, durationString);
            // The duration colour is set only when a sleep exists.
            views.setTextColor(widgets_threebyone_sleeping_latest_feed_time.bottom_center_text, context.getResources().getColor(R.color.sleep));
        }
        else {
            // With no sleep, bottom_center_text is not set, so it keeps whatever the freshly
            // inflated layout defines.
            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.top_right_text, "n/a");
            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.start_time, "n/a");
        }


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Pushing by component name reaches every instance of this provider at once.
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), LastSleepTimeAgoWidgetProvider.class.getName()), views);
    }

    /**
     * Builds the same paid or unpaid structure as the other sleep providers, but on the time-ago
     * layout, reusing view ids from the shared id class.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_sleeping_latest_feed_time_ago);
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        if(applicationPropertiesRegistry.isPaidFor()) {
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.disabled_message, View.GONE);
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.content, View.VISIBLE);

            Intent notificationIntent = new Intent();
            // The widget host is not an Activity, so the launch needs FLAG_ACTIVITY_NEW_TASK.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainSleeepingsActivity.class);

            // Request code 0 with flags 0: the system returns an existing PendingIntent for an
            // equal intent rather than creating a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            views.setOnClickPendingIntent(widgets_threebyone_sleeping_latest_feed_time.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            views.setImageViewBitmap(widgets_threebyone_sleeping_latest_feed_time.baby_image, bitmap);

            Intent refreshSleepsWidgetServiceIntent = new Intent(context, RefreshSleepsWidgetService.class);
            // This is the same service intent and request code used elsewhere for the refresh
            // button, so all of them share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its
            // extras.
            PendingIntent refreshSleepsWidgetPendingIntent = PendingIntent.getService(context, 0, refreshSleepsWidgetServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(widgets_threebyone_sleeping_latest_feed_time.refresh, refreshSleepsWidgetPendingIntent);
        }
        else {
            // Unpaid installs get a tap to NotAuthorizedActivity and the disabled message, with no
            // image or refresh handler.
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(context, NotAuthorizedActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            views.setOnClickPendingIntent(widgets_threebyone_sleeping_latest_feed_time.main_container, contentIntent);

            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.disabled_message, View.VISIBLE);
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.content, View.GONE);
        }

        return views;
    }

}
