/*
 * Renders a three-by-one widget showing the clock times at which the latest sleep started and
 * ended, its duration, and an icon and text colour that depend on whether it is still in progress.
 * onUpdate pushes a base view per widget id and then calls update. update fills in the text and
 * icon, then pushes the view to all instances of this provider by component name. Unlike the other
 * sleep widgets, createActionableView here wires no refresh button.
 * HomeWidgetUpdateRequiredChecker decides whether the text refresh runs.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.threebyone.sleepings;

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
import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.HomeWidgetUpdateRequiredChecker;
import au.com.melridex.android.babyfeeding.client.android.sleepings.MainSleeepingsActivity;
import au.com.melridex.android.babyfeeding.sleepings.Sleeping;
import au.com.melridex.android.babyfeeding.sleepings.SleepingsRegistry;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;
import au.com.veltelor.android.babyfeeding.client.android.pro.R.widgets_threebyone_sleeping_latest_feed_time;

public class LastSleepTimeWidgetProvider extends AppWidgetProvider {

    private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

    /**
     * Each id first receives the base view with taps and visibility set; the text comes only from
     * update.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            RemoteViews views = createActionableView(context);
            appWidgetManager.updateAppWidget(widgetId, views);
        }

        update(context);
    }

    public static void update(Context context) {
        // When the checker says no update is required, the text, icon and colours stay as
        // previously pushed.
        if(HomeWidgetUpdateRequiredChecker.isUpdateNotRequired(context, LastSleepTimeWidgetProvider.class)) {
            return;
        }

        RemoteViews views = createActionableView(context);
        views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.summary_view, View.VISIBLE);

        SleepingsRegistry sleepingsRegistry = new SleepingsRegistry(context);
        // Null means no sleep is recorded, and the else branch below fills placeholders.
        Sleeping latest = sleepingsRegistry.getLatest();

        if(latest != null) {

            // DATEFORMATTER turns the start into a clock time, not an elapsed interval.
            String timeSinceThisSleepStartedString = DATEFORMATTER.formatTime(latest.getStartTime(), context);

            String timeSinceThisSleepEndedString;
            String durationString;
            // An in-progress sleep has no end time, so literal placeholders are used instead of
            // formatting a missing end.
            if(latest.isInProgress()) {
                timeSinceThisSleepEndedString = "n/a";
                durationString = "in progress";
            }
            else {
                timeSinceThisSleepEndedString = DATEFORMATTER.formatTime(latest.getEndTime(), context);
                // The finished duration uses the short-unit form from Sleeping.
                durationString =  latest.getDurationOfThisFeedShortUnit(context);
            }

            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.start_time, timeSinceThisSleepStartedString);
            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.top_right_text, timeSinceThisSleepEndedString);
            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.bottom_center_text, durationString);

            // Icon and colour follow in-progress state: an ongoing sleep shows the stop-sleep
            // drawable and one fixed colour, and a finished one shows the start-sleep drawable and
            // another.
            if (latest.isInProgress()) {
                views.setImageViewResource(widgets_threebyone_sleeping_latest_feed_time.sleep_type_icon, R.drawable.button_stop_sleep_xx30);
                // Color.parseColor reads an #AARRGGBB string and throws IllegalArgumentException
                // on a malformed one.
                views.setTextColor(widgets_threebyone_sleeping_latest_feed_time.bottom_center_text, Color.parseColor("#fff2504d"));
            } else {
                views.setImageViewResource(widgets_threebyone_sleeping_latest_feed_time.sleep_type_icon, R.drawable.button_start_sleep_xx30);
                views.setTextColor(widgets_threebyone_sleeping_latest_feed_time.bottom_center_text, Color.parseColor("#FF00CC33"));
            }
        }
        else {
            // With no sleep, the widget shows the same icon and colour as a finished sleep, and
            // bottom_center_text keeps the layout's own text.
            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.top_right_text, "n/a");
            views.setTextViewText(widgets_threebyone_sleeping_latest_feed_time.start_time, "n/a");
            views.setImageViewResource(widgets_threebyone_sleeping_latest_feed_time.sleep_type_icon, R.drawable.button_start_sleep_xx30);
            views.setTextColor(widgets_threebyone_sleeping_latest_feed_time.bottom_center_text, Color.parseColor("#FF00CC33"));
        }


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Updating by component name refreshes every placed instance without their ids.
        appWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), LastSleepTimeWidgetProvider.class.getName()), views);
    }

    /**
     * Builds a fresh view on each call, with paid or unpaid state read from
     * ApplicationPropertiesRegistryImpl.
     */
    private static RemoteViews createActionableView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgets_threebyone_sleeping_latest_feed_time);
        ApplicationPropertiesRegistry applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(context);

        if(applicationPropertiesRegistry.isPaidFor()) {
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.disabled_message, View.GONE);
            views.setViewVisibility(widgets_threebyone_sleeping_latest_feed_time.content, View.VISIBLE);

            Intent notificationIntent = new Intent();
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setClass(context, MainSleeepingsActivity.class);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            // In the paid state, tapping the main container opens the sleep activity through a
            // request-code-0 PendingIntent.
            views.setOnClickPendingIntent(widgets_threebyone_sleeping_latest_feed_time.main_container, contentIntent);

            Bitmap bitmap = CachedBabyImage.getCachedImage(context);
            // The cached baby image is set only in the paid branch.
            views.setImageViewBitmap(widgets_threebyone_sleeping_latest_feed_time.baby_image, bitmap);
        }
        else {
            // Unpaid installs route taps to NotAuthorizedActivity and hide the content behind the
            // disabled message.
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
